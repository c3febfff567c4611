/*
 * Reads the device's phone entries through the contacts provider and turns each into a ContactInfo
 * with a name, a number and an index letter. The index letter is taken from the first pinyin token
 * of the name and falls back to "#". A missing READ_CONTACTS permission surfaces as a
 * SecurityException, and the caller then gets whatever was collected, normally an empty list.
 */
package com.ws.wsplus.ui.msg.contacthelper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import foundation.contancts.help.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reads the phone numbers of the device's contacts (needs READ_CONTACTS; none without it). */
public class ContactInfoService {
    private final Context context;

    public ContactInfoService(Context context) {
        this.context = context;
    }

    public List<ContactInfo> getContactList() {
        List<ContactInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query runs on phone data rows, so a contact with two numbers gives two entries;
            // the column order is name at index 0, then number.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor simply ends the loop with an empty list.
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.name = cursor.getString(0);
                info.phone = cursor.getString(1);
                info.firstHeadLetter = headLetter(info.name);
                list.add(info);
            }
        } catch (SecurityException e) {
            // no permission to read contacts: an empty list
        } finally {
            // The cursor is closed on every path, including after a SecurityException.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The upper-case first letter of the name, a Chinese character by its pinyin; "#" otherwise. */
    static String headLetter(String name) {
        // Null or empty names go under "#".
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.trim());
        // The first token's target gives the letter: for "张三" it is the pinyin, giving "Z", while
        // "alice" gives "A".
        String first = tokens.isEmpty() ? "#" : tokens.get(0).target.substring(0, 1).toUpperCase(Locale.US);
        // Anything other than A–Z, such as "1" from "123", falls back to "#".
        return first.matches("[A-Z]") ? first : "#";
    }
}
