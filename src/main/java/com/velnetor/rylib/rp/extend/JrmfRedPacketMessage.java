package com.velnetor.rylib.rp.extend;

import io.rong.imlib.model.MessageContent;

/** A red packet sent in a chat: its id, the blessing, the packet's name, and the summary shown in lists. */
public class JrmfRedPacketMessage extends MessageContent {
    private final String briberyId;
    private final String briberyMessage;
    private final String briberyName;
    private final String content;

    public JrmfRedPacketMessage(String briberyId, String briberyMessage, String briberyName, String content) {
        this.briberyId = briberyId;
        this.briberyMessage = briberyMessage;
        this.briberyName = briberyName;
        this.content = content;
    }

    public String getBribery_ID() {
        return briberyId;
    }

    public String getBribery_Message() {
        return briberyMessage;
    }

    public String getBribery_Name() {
        return briberyName;
    }

    public String getContent() {
        return content;
    }
}
