/*
 * Red-packet plugin. A click launches DamiToFriendActivity with whatever target id the current
 * conversation has, using the Context captured when the icon was obtained. Because
 * RedExtensionModule offers it in every conversation type, that id is not limited to private
 * chats.
 */
package com.ws.wsplus.ui.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ws.wsplus.R;
import com.ws.wsplus.ui.msg.DamiToFriendActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 红包
 */
public class RedPlugin implements IPluginModule {
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.sousuo_f);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        DamiToFriendActivity.launch(context, extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
