/*
 * Draws a TestMessage in the chat list as a bare TextView showing its text; clicks and long clicks
 * do nothing.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.TestMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** Row of a TestMessage: its text. */
@ProviderTag(messageContent = TestMessage.class)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // A plain TextView with default styling; bindView casts the recycled view back to it.
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, TestMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        // Summary of the message, for example in a conversation list: null when there is no
        // message or no text, otherwise the text as it is.
        return data == null || data.getContent() == null ? null : new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, TestMessage content, UIMessage message) {
    }
}
