// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// row of a text message: the text, sent ones on the right, received ones on the left under the sender's name.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Puts a received message's sender name, or the user id when no name is known, on a first line
 * above the text. In RongCloud the row layout shows the sender, and the provider sets only the
 * text.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView tv = (TextView) v;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            tv.setGravity(Gravity.END);
            tv.setText(content.getContent());
        } else {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            String name = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
            tv.setGravity(Gravity.START);
            tv.setText(name + "\n" + content.getContent());
        }
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return data == null || data.getContent() == null ? null : new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
