// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// IMServer is the in-process stand-in for the vendor's IM server. The app's REST backend stand-in registers each
// login token it issues (registerToken); connect() accepts only registered tokens. It also keeps the messages of
// every conversation, the user profiles and groups it was told about and the vendor tokens it handed out.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public final class IMServer {

    /** One stored message; the per-viewer Message is built from it. */
    private static class Stored {
        final int id;
        final Conversation.ConversationType type;
        final String senderId;
        final String targetId;
        final MessageContent content;
        final long sentTime;

        Stored(int id, Conversation.ConversationType type, String senderId, String targetId, MessageContent content, long sentTime) {
            this.id = id;
            this.type = type;
            this.senderId = senderId;
            this.targetId = targetId;
            this.content = content;
            this.sentTime = sentTime;
        }
    }

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> vendorTokens = new HashMap<>(); // vendor token -> user id
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, List<Stored>> conversations = new LinkedHashMap<>();
    private static final Map<String, String> groupNames = new HashMap<>();
    private static final Map<String, Set<String>> groupMembers = new HashMap<>();
    private static int nextMessageId = 1;

    private IMServer() {
    }

    public static synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
    }

    /** The user a login token was issued to, or null for an unknown token. */
    public static synchronized String userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The vendor token of a user (made on first request, then the same one). */
    public static synchronized String vendorTokenFor(String userId) {
        for (Map.Entry<String, String> e : vendorTokens.entrySet()) {
            if (e.getValue().equals(userId)) return e.getKey();
        }
        String token = userId + "-" + UUID.randomUUID().toString().replace("-", "");
        vendorTokens.put(token, userId);
        return token;
    }

    /** The user a vendor token belongs to, or null. */
    public static synchronized String userIdForVendorToken(String vendorToken) {
        return vendorToken == null ? null : vendorTokens.get(vendorToken);
    }

    public static synchronized void putUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public static synchronized UserInfo getUserInfo(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** The app server tells the IM server about a group: its name and members. */
    public static synchronized void putGroup(String groupId, String name, Collection<String> memberIds) {
        groupNames.put(groupId, name);
        groupMembers.put(groupId, new HashSet<>(memberIds));
    }

    public static synchronized String getGroupName(String groupId) {
        return groupNames.get(groupId);
    }

    /**
     * The conversations viewerId takes part in (private chats with them, groups they belong to or wrote in), each as
     * its last message as viewerId sees it, latest first.
     */
    public static synchronized List<Message> getConversations(String viewerId) {
        List<Message> result = new ArrayList<>();
        if (viewerId == null) return result;
        for (List<Stored> list : conversations.values()) {
            if (list.isEmpty()) continue;
            Stored last = list.get(list.size() - 1);
            String targetId = null;
            if (last.type == Conversation.ConversationType.PRIVATE) {
                if (viewerId.equals(last.senderId)) targetId = last.targetId;
                else if (viewerId.equals(last.targetId)) targetId = last.senderId;
            } else {
                Set<String> members = groupMembers.get(last.targetId);
                boolean wrote = false;
                for (Stored s : list) wrote |= viewerId.equals(s.senderId);
                if (wrote || members != null && members.contains(viewerId)) targetId = last.targetId;
            }
            if (targetId != null) result.add(view(last, viewerId, targetId));
        }
        Collections.sort(result, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return b.getMessageId() - a.getMessageId();
            }
        });
        return result;
    }

    /** A private chat is one conversation for both users; other types are keyed by their target (group, room...). */
    private static String key(Conversation.ConversationType type, String userId, String targetId) {
        if (type == Conversation.ConversationType.PRIVATE) {
            String a = String.valueOf(userId), b = String.valueOf(targetId);
            return type.getName() + ":" + (a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a);
        }
        return type.getName() + ":" + targetId;
    }

    /** Stores a message from senderId to targetId and returns it as the sender sees it. */
    public static synchronized Message sendMessage(Conversation.ConversationType type, String senderId, String targetId, MessageContent content) {
        Stored s = new Stored(nextMessageId++, type, senderId, targetId, content, System.currentTimeMillis());
        String k = key(type, senderId, targetId);
        List<Stored> list = conversations.get(k);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(k, list);
        }
        list.add(s);
        return view(s, senderId, targetId);
    }

    /** The messages of the conversation (type, targetId) as viewerId sees it, oldest first. */
    public static synchronized List<Message> getMessages(Conversation.ConversationType type, String viewerId, String targetId) {
        List<Message> result = new ArrayList<>();
        List<Stored> list = conversations.get(key(type, viewerId, targetId));
        if (list != null) {
            for (Stored s : list) result.add(view(s, viewerId, targetId));
        }
        return result;
    }

    private static Message view(Stored s, String viewerId, String targetId) {
        Message.MessageDirection dir = s.senderId != null && s.senderId.equals(viewerId)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        return new Message(s.id, s.type, targetId, s.senderId, dir, s.content, s.sentTime);
    }

    /** Removes the messages with these ids; returns how many were removed. */
    public static synchronized int deleteMessages(int[] ids) {
        int removed = 0;
        for (List<Stored> list : conversations.values()) {
            for (Iterator<Stored> it = list.iterator(); it.hasNext(); ) {
                Stored s = it.next();
                for (int id : ids) {
                    if (s.id == id) {
                        it.remove();
                        removed++;
                        break;
                    }
                }
            }
        }
        return removed;
    }

    /** Forgets everything (a fresh server). */
    public static synchronized void reset() {
        tokens.clear();
        vendorTokens.clear();
        users.clear();
        conversations.clear();
        groupNames.clear();
        groupMembers.clear();
        nextMessageId = 1;
    }
}
