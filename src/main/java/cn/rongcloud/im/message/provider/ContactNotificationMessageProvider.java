package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Row of a contact notification (friend request / accepted): a centred grey line with the notice's text.
 * No contact-notification body is sent in this app yet, so it names no body class.
 */
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return data == null ? null : new SpannableString(String.valueOf(data));
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
