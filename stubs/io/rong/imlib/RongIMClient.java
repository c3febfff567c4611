// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the IM client: connection to the IMServer stand-in, current user, vendor token, message deletion.
// Callbacks are delivered on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED,
        PARAMETER_ERROR
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient instance = new RongIMClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String currentUserId;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Connects with a login token; the server knows the user it was issued to. */
    public static void connect(final String token, final ConnectCallback callback) {
        final String userId = IMServer.userIdForToken(token);
        instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    instance.currentUserId = null;
                    instance.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                    if (callback != null) callback.onTokenIncorrect();
                } else {
                    instance.currentUserId = userId;
                    instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    if (callback != null) callback.onSuccess(userId);
                }
            }
        });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The token for third-party services (red packets) of the connected user. */
    public void getVendorToken(final ResultCallback<String> callback) {
        final String userId = status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? currentUserId : null;
        final String token = userId == null ? null : IMServer.vendorTokenFor(userId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) callback.onError(ErrorCode.NOT_CONNECTED);
                else callback.onSuccess(token);
            }
        });
    }

    /** Sends a message as the current user; null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String me = currentUserId;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || me == null) return null;
        return IMServer.sendMessage(type, me, targetId, content);
    }

    public void deleteMessages(final int[] messageIds, final ResultCallback<Boolean> callback) {
        final int removed = messageIds == null || messageIds.length == 0 ? -1 : IMServer.deleteMessages(messageIds);
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (removed < 0) callback.onError(ErrorCode.PARAMETER_ERROR);
                else callback.onSuccess(removed > 0);
            }
        });
    }
}
