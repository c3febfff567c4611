// Stand-in for youth banner 1.4.x (com.youth.banner, not served by Maven Central): the app's hook that
// loads one banner image into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
