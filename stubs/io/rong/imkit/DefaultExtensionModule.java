// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// the kit's own plus-panel items; apps subclass it to choose theirs.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule {

    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        modules.add(new ImagePlugin());
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            modules.add(new CombineLocationPlugin());
        }
        return modules;
    }
}
