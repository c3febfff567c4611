// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the kit's entry point: init, connect, message provider registry, opening chats, deleting messages.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIM {
    private static RongIM instance;

    private final Context appContext;
    /** Providers by the body class their ProviderTag names; untagged ones are kept but match nothing. */
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> providers = new HashMap<>();
    private final List<IContainerItemProvider.MessageProvider> untagged = new ArrayList<>();
    private final Set<Class<? extends MessageContent>> messageTypes = new LinkedHashSet<>();
    /** What reloads the open conversation screens after a delete. */
    final Set<Runnable> afterDelete = new CopyOnWriteArraySet<>();

    private RongIM(Context appContext) {
        this.appContext = appContext;
        messageTypes.add(TextMessage.class);
        addProvider(new TextMessageItemProvider());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIM(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** Null before init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        requireInit().addProvider(provider);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        requireInit().messageTypes.add(type);
    }

    private static RongIM requireInit() {
        if (instance == null) throw new IllegalStateException("RongIM.init was not called");
        return instance;
    }

    private synchronized void addProvider(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) providers.put(tag.messageContent(), provider);
        else untagged.add(provider);
    }

    /** The provider registered for a body class, or null. */
    public synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) {
        return providers.get(contentClass);
    }

    synchronized List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(providers.values());
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException("context and targetId are required");
        }
        // This stub opens its own ConversationActivity through an explicit intent that carries the
        // type name, target id and title as extras. IMKit instead opens the chat through an
        // implicit ACTION_VIEW intent on a URI naming the conversation type and target, which the
        // app's manifest must route to its conversation activity.
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TYPE, type.name())
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!isActivity(context)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return true;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** Deletes the messages, then the open conversation screens reload. */
    public void deleteMessages(int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                for (Runnable reload : afterDelete) reload.run();
                if (callback != null) callback.onSuccess(deleted);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }
}
