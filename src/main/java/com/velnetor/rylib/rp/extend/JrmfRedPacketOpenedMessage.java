/*
 * Carries five strings that are set once in the constructor and read back through getters. Nothing
 * here parses them, so isGetDone stays text and is never turned into a boolean.
 */
package com.velnetor.rylib.rp.extend;

import io.rong.imlib.model.MessageContent;

/** The notice that someone took a red packet: who sent and who opened it, and whether it is now used up. */
public class JrmfRedPacketOpenedMessage extends MessageContent {
    private final String sendPacketId;
    private final String openPacketId;
    private final String sendNickName;
    private final String openNickName;
    private final String isGetDone;

    /**
     * Arguments go in this order: the sender's and opener's ids, then their nicknames, then the
     * done flag. Two swapped strings still compile without error.
     */
    public JrmfRedPacketOpenedMessage(String sendPacketId, String openPacketId, String sendNickName, String openNickName,
                                      String isGetDone) {
        this.sendPacketId = sendPacketId;
        this.openPacketId = openPacketId;
        this.sendNickName = sendNickName;
        this.openNickName = openNickName;
        this.isGetDone = isGetDone;
    }

    public String getSendPacketId() {
        return sendPacketId;
    }

    public String getOpenPacketId() {
        return openPacketId;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    public String getIsGetDone() {
        return isGetDone;
    }
}
