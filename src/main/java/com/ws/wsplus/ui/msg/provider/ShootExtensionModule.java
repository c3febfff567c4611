/*
 * Places a ShootPlugin in the extension bar only when the conversation is private and returns an
 * empty list for any other conversation type.
 */
package com.ws.wsplus.ui.msg.provider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄
 */
public class ShootExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            pluginModules.add(new ShootPlugin());
            return pluginModules;
        } else {
            return new ArrayList<>();
        }
    }

}
