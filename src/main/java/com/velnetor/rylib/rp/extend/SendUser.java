package com.velnetor.rylib.rp.extend;

import io.rong.imlib.model.Conversation;

/** The conversation of the red packet last opened: its sender, type and target. */
public class SendUser {
    public static String sendUserId;
    public static Conversation.ConversationType conversationType;
    public static String targetId;
}
