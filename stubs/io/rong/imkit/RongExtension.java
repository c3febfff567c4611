// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the chat input's extension panel as the plugins see it: the conversation it belongs to, and starting an
// activity whose result goes back to the plugin that started it.
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final List<IPluginModule> requesters = new ArrayList<>();

    public RongExtension(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** requestCode must fit in 8 bits; the plugin's slot goes in the next 8 bits. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) throw new IllegalArgumentException("requestCode must be 0..255");
        int slot = requesters.indexOf(plugin);
        if (slot < 0) {
            requesters.add(plugin);
            slot = requesters.size() - 1;
        }
        fragment.startActivityForResult(intent, ((slot + 1) << 8) | requestCode);
    }

    /** Called by the host fragment's onActivityResult; hands a plugin's result back to it. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int slot = (requestCode >> 8) - 1;
        if (slot < 0 || slot >= requesters.size()) return false;
        requesters.get(slot).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }
}
