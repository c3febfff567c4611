// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the row providers of the conversation list.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /** Makes and fills the row of one message body type (named by the subclass's ProviderTag). */
    abstract class MessageProvider<T extends MessageContent> {
        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, UIMessage message);

        /** The one-line text of the body (conversation list, notifications). */
        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }
}
