/*
 * Micro-album plugin. A click opens WsPhotoListActivity for a user id read from the WxAppContext
 * singleton at click time. Like the other plugins here, it launches with the Context captured in
 * obtainDrawable, so the icon must be requested before a click.
 */
package com.ws.wsplus.ui.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.ui.mine.wsphoto.WsPhotoListActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 微相册
 */
public class TinyPhotoPlugin implements IPluginModule {
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Each call replaces the saved context with the most recent one.
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.sousuo_h);
    }

    @Override
    public String obtainTitle(Context context) {
        return "微相册";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Opens the album list for WxAppContext's getCurrentUserId value, not for the chat target's id.
        WsPhotoListActivity.launch(context, WxAppContext.getInstance().getCurrentUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
