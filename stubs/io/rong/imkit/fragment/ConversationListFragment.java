// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the conversation list: the current user's private and group chats, latest first, each with its title and the
// registered provider's summary of its last message; a tap opens the chat.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private final List<Message> conversations = new ArrayList<>();
    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<Message>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Message m = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(title(m));
                ((TextView) row.findViewById(android.R.id.text2)).setText(summary(m));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = conversations.get(position);
                if (m.getConversationType() == Conversation.ConversationType.GROUP) {
                    RongIM.getInstance().startGroupChat(getContext(), m.getTargetId(), title(m));
                } else {
                    RongIM.getInstance().startPrivateChat(getContext(), m.getTargetId(), title(m));
                }
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations.clear();
        for (Message m : IMServer.getConversations(RongIMClient.getInstance().getCurrentUserId())) {
            if (m.getConversationType() == Conversation.ConversationType.PRIVATE
                    || m.getConversationType() == Conversation.ConversationType.GROUP) {
                conversations.add(m);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The one-line summary the body's registered provider gives, as the kit shows it ("" without one). */
    @SuppressWarnings("unchecked")
    private static CharSequence summary(Message m) {
        IContainerItemProvider.MessageProvider p = m.getContent() == null || RongIM.getInstance() == null ? null
                : RongIM.getInstance().getMessageTemplate(m.getContent().getClass());
        CharSequence summary = p == null ? null : p.getContentSummary(m.getContent());
        return summary == null ? "" : summary;
    }

    /** The partner's name or the group's name the server knows, else the target id. */
    private static String title(Message m) {
        String name = null;
        if (m.getConversationType() == Conversation.ConversationType.GROUP) {
            name = IMServer.getGroupName(m.getTargetId());
        } else {
            UserInfo info = IMServer.getUserInfo(m.getTargetId());
            name = info == null ? null : info.getName();
        }
        return TextUtils.isEmpty(name) ? m.getTargetId() : name;
    }
}
