/*
 * Decodes a drawable resource into a Bitmap through the context's resources, with default decoding
 * options.
 */
package com.ws.wsplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecodeUtil {
    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
