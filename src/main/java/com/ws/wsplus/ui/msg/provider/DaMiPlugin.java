/*
 * Plugin for the 打米 entry with a fixed icon and title. A click shows a fixed toast through
 * ToastManager.manager and opens no screen, so neither the current fragment nor the RongExtension
 * is used.
 */
package com.ws.wsplus.ui.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ws.wsplus.R;

import foundation.ToastManager;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 打米
 */
public class DaMiPlugin implements IPluginModule {
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        // The context is kept from this call even though onClick here never reads it.
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.icon_extend_dami);
    }

    @Override
    public String obtainTitle(Context context) {
        return "打米";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        ToastManager.manager.show("开发中");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
