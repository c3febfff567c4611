/*
 * Builds a ListView adapter over contacts that are already grouped by first letter. The
 * constructor scans the list once, storing each letter's first position in alphaIndexer and the
 * letters in first-seen order in sections. getView shows a row's letter header only at that stored
 * position. The listener setter hands both structures over at once, for example so an index bar
 * can jump to a letter.
 */
package com.ws.wsplus.ui.msg.contacthelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ws.wsplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact rows (name, phone) for a list sorted by first letter; the first row of each letter shows the letter.
 * The listener gets each letter's first position and the letters in order.
 */
public class TestContactListAdapter extends BaseAdapter {

    /**
     * Receives the adapter's own map and list objects, the same ones getView reads, rather than
     * copies.
     */
    public interface OnGetAlphaIndexerAndSectionsListener {
        void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer, List<String> sections);
    }

    private final Context context;
    private final List<ContactInfo> contacts;
    private final int itemLayoutId;
    private final Map<String, Integer> alphaIndexer = new HashMap<>();
    private final List<String> sections = new ArrayList<>();

    public TestContactListAdapter(Context context, List<ContactInfo> contacts, int itemLayoutId) {
        this.context = context;
        this.contacts = contacts;
        this.itemLayoutId = itemLayoutId;
        // If the input is not grouped by letter, a letter that comes back later keeps only its
        // first position. For example, letters A, A, B give A→0 and B→2, with sections [A, B].
        for (int i = 0; i < contacts.size(); i++) {
            String letter = contacts.get(i).firstHeadLetter;
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
                sections.add(letter);
            }
        }
    }

    /**
     * Calls the listener at once instead of storing it. The index is built only in the
     * constructor, so it does not follow later changes to the contact list.
     */
    public void setOnGetAlphaIndeserAndSectionListener(OnGetAlphaIndexerAndSectionsListener listener) {
        listener.getAlphaIndexerAndSectionsListner(alphaIndexer, sections);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        }
        ContactInfo contact = contacts.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        letter.setText(contact.firstHeadLetter);
        // The Integer from the map is unboxed for the comparison. The header must be set back to
        // GONE explicitly because a reused row may still show a header from its earlier position.
        letter.setVisibility(alphaIndexer.get(contact.firstHeadLetter) == position ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.name);
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(contact.phone);
        return convertView;
    }
}
