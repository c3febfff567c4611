// Stand-in for RongCloud's bundled image loader (io.rong.imageloader, part of the IMKit SDK, not on Maven
// Central): shows a loaded bitmap in its ImageView.
package io.rong.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {
    void display(Bitmap bitmap, ImageView imageView);
}
