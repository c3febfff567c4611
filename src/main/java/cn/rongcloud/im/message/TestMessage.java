/*
 * A message body holding one immutable text, which toString also returns, so printing the message
 * shows just that text.
 */
package cn.rongcloud.im.message;

import io.rong.imlib.model.MessageContent;

/** A custom message type carrying one text. */
public class TestMessage extends MessageContent {
    private final String content;

    public TestMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
