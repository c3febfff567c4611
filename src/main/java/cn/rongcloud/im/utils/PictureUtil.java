package cn.rongcloud.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureUtil {

    /**
     * Re-encodes the image at src as a JPEG of the given quality (0-100) into dst (which may be src) and returns
     * dst. When src cannot be decoded or dst cannot be written, returns src unchanged.
     */
    public static String compressImage(String src, String dst, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) return src;
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return src;
            return dst;
        } catch (IOException e) {
            return src;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
