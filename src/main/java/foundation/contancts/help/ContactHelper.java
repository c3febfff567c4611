/*
 * Reads every phone-number row from the device contacts provider on a background task and turns
 * each into a Contacts entry. Each entry gets a digits-only number, a lowercase pinyin sort key
 * and an upper-case index letter, and the list is then sorted with ContactComprator.
 * startLoadContacts launches the task, loadContacts runs off the main thread, and parseContacts
 * receives the result on the main thread in onPostExecute. The outcome reaches the single
 * registered OnContactsLoad listener, so setOnContactsLoad should be called before loading. A null
 * or empty result is reported as a failure, not as a success with no items.
 */
package foundation.contancts.help;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import app.BaseAppContext;

import com.common.library.R;

import foundation.contancts.Contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactHelper {

    private final static String TAG = "ContactHelper";

    private static ContactHelper instance = null;
    private AsyncTask<Object, Object, List<Contacts>> mLoadTask = null;
    private OnContactsLoad mOnContactsLoad = null;


    private ContactHelper() {
    }

    /**
     * Synchronized so that threads calling at the same moment still share one lazily created
     * instance.
     */
    public synchronized static ContactHelper getInstance() {
        if (instance == null) {
            instance = new ContactHelper();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; with null, both outcomes are dropped without notice.
     */
    public void setOnContactsLoad(OnContactsLoad listener) {
        this.mOnContactsLoad = listener;
    }

    /**
     * Each call creates and executes a new task and overwrites mLoadTask, and the method returns
     * true in every case. The listener is read when the task finishes, not when it starts.
     */
    public boolean startLoadContacts() {
        mLoadTask = new AsyncTask<Object, Object, List<Contacts>>() {

            @Override
            protected List<Contacts> doInBackground(Object... params) {
                return loadContacts(BaseAppContext.getInstance());
            }

            @Override
            protected void onPostExecute(List<Contacts> result) {
                // Runs on the main thread, so listener callbacks can touch views directly.
                parseContacts(result);
                super.onPostExecute(result);
                // Clears the reference once the result has been delivered.
                mLoadTask = null;
            }

        }.execute();
        return true;
    }

    private List<Contacts> loadContacts(final Context ctx) {
        List<Contacts> contactList = null;
        // The provider returns rows ordered by its primary sort key under localized collation; the
        // built list is sorted again after parsing.
        String orderBy = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC";
        ContentResolver resolver = ctx.getContentResolver();
        String[] phoneProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
        };
        Cursor phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection, null, null, orderBy);
        // A null cursor or zero rows, as when contacts permission is missing, ends here with null,
        // which parseContacts reports as a failure.
        if (phoneCur == null || phoneCur.getCount() == 0) {
            if (phoneCur != null) {
                phoneCur.close();
            }
            final String message = ctx.getString(R.string.no_permission_or_failed_get_the_contact_data);
            // runs on a background thread, so the toast has to be shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        int phoneColumn = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int displayColumn = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int sortKeyColumn = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        String phoneNum = null, contactName = null, sortKey = null;
        int phoneCount = phoneCur.getCount();
        // Always true at this point, because empty cursors have already returned above.
        if (phoneCount > 0) {
            contactList = new ArrayList<Contacts>();
            while (phoneCur.moveToNext()) {
                phoneNum = phoneCur.getString(phoneColumn);
                // Rows without a number are skipped, so a cursor holding only blank numbers yields
                // an empty list.
                if (TextUtils.isEmpty(phoneNum)) {
                    continue;
                }
                contactName = phoneCur.getString(displayColumn);
                // The sort key comes from the provider's SORT_KEY_PRIMARY, not from the display
                // name.
                sortKey = getPinYin(phoneCur.getString(sortKeyColumn));
                phoneNum = phoneNum.replace("-", "");
                phoneNum = phoneNum.replace(" ", "");
                Contacts contacts = new Contacts();
                contacts.setContactPhone(handlePhoneNum(phoneNum));
                contacts.setContactName(contactName);
                contacts.setSortKey(sortKey);
                // getPinYin never returns null, so getFirstLetter can call isEmpty on the key
                // without a null check.
                contacts.setFirstLetter(getFirstLetter(sortKey));
                contactList.add(contacts);
            }
        }
        phoneCur.close();
        System.out.println("contactList:" + contactList);
        // contactList is non-null here because phoneCount was positive.
        Collections.<Contacts> sort(contactList, new ContactComprator());
        return contactList;
    }

    /**
     * Keeps only digits and drops a leading "86" country code from 13-digit numbers.
     */
    private static String handlePhoneNum(String num) {
        // The caller passes only non-empty numbers; an empty string would skip this step and fail
        // the length test below.
        if (!TextUtils.isEmpty(num)) {
            num = num.replaceAll("\\D", "");
        }
        // For example, +86 138-0013-8000 becomes 8613800138000, which is thirteen digits, so
        // 13800138000 is returned; an 11-digit number is kept as is.
        if (num.length() == 13 && num.startsWith("86")) {
            return num.substring(2);
        }
        return num;
    }

    /**
     * Builds the key by joining all tokens, then trims and lowercases it, so input with no tokens
     * gives "" and is indexed under "#".
     */
    private static String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // Pinyin tokens add their target text; all others add their source text
                // unchanged.
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().trim().toLowerCase();
    }

    /**
     * 取得联系人的名字索引
     */
    private String getFirstLetter(String str) {
        final String firstLetter = str.isEmpty() ? "#" : str.substring(0, 1);
        // Only ASCII letters get their own index, so "zhang" gives "Z" and a digit, a symbol or an
        // empty key gives "#".
        if (firstLetter.matches("[A-Za-z]")) {
            return firstLetter.toUpperCase();
        } else {
            return "#";
        }
    }


    /**
     * 解析联系人
     */
    private void parseContacts(List<Contacts> contacts) {
        // An empty list also counts as a failure, for example when every row had a blank number.
        if (contacts == null || contacts.size() < 1) {
            if (mOnContactsLoad != null) {
                mOnContactsLoad.onContactsLoadFailed();
            }
            return;
        }

        if (mOnContactsLoad != null) {
            mOnContactsLoad.onContactsLoadSuccess(contacts);
        }
    }

    /**
     * Both callbacks are invoked on the main thread from onPostExecute, at most one per load.
     */
    public interface OnContactsLoad {
        void onContactsLoadSuccess(List<Contacts> list);

        void onContactsLoadFailed();
    }
}
