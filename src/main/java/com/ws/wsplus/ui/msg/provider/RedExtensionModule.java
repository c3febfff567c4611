/*
 * Adds a RedPlugin to the extension bar for every conversation type. It does not check the type,
 * so the red-packet entry appears in any conversation.
 */
package com.ws.wsplus.ui.msg.provider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class RedExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new RedPlugin());
        return pluginModules;
    }

}
