/*
 * Nine-grid adapter that looks up the status bar height in pixels when it is constructed and keeps
 * the value in statusHeight.
 */
package com.ws.wsplus;

import android.content.Context;

import com.ws.wsplus.bean.MicroRefImgItem;

import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    private int statusHeight;

    public NineGridViewClickAdapter(Context context, List<MicroRefImgItem> list) {
        super(context, list);
        statusHeight = getStatusHeight(context);
    }

    public int getStatusHeight(Context context) {
        // The method returns -1 when the lookup fails, for example when the internal resource
        // class or field cannot be reached; the exception is printed, not thrown.
        int statusHeight = -1;
        try {
            // Reads the hidden status_bar_height resource id via reflection
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}
