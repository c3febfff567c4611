/*
 * Plugin titled 位置 whose click launches DamiToFriendActivity with the conversation's target id,
 * the same screen and argument that RedPlugin uses. The launch relies on the Context saved in
 * obtainDrawable, so the icon has to be obtained before any click.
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
 * 位置
 */
public class LocationPlugin implements IPluginModule {
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.sousuo_e);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        DamiToFriendActivity.launch(context, extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
