/*
 * Supplies the location entry for private conversations only, using the library's
 * CombineLocationPlugin rather than this package's LocationPlugin. Every other conversation type
 * receives an empty list.
 */
package com.ws.wsplus.ui.msg.provider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置
 */
public class LocationExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            // A new plugin instance is built on every call.
            pluginModules.add(new CombineLocationPlugin());
            return pluginModules;
        } else {
            return new ArrayList<>();
        }
    }

}
