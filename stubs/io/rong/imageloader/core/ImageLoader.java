// Stand-in for RongCloud's bundled image loader (io.rong.imageloader, part of the IMKit SDK, not on Maven
// Central): displayImage hands the work on to Glide 3.7.0.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageLoader {
    private static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** Loads uri into imageView; options may be null (no placeholders, no caching, no animation). */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        final DisplayImageOptions o = options != null ? options : new DisplayImageOptions.Builder().build();
        Glide.clear(imageView); // a recycled row must not receive an older load
        if (TextUtils.isEmpty(uri)) {
            if (o.getImageResForEmptyUri() != 0) {
                imageView.setImageResource(o.getImageResForEmptyUri());
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(imageView.getContext()).load(uri).asBitmap()
                .diskCacheStrategy(o.isCacheOnDisk() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(!o.isCacheInMemory())
                .dontAnimate();
        if (o.getImageResOnLoading() != 0) {
            request = request.placeholder(o.getImageResOnLoading());
        }
        if (o.getImageResOnFail() != 0) {
            request = request.error(o.getImageResOnFail());
        }
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (resource != null && o.getDisplayer() != null) {
                    o.getDisplayer().display(resource, view);
                } else {
                    super.setResource(resource);
                }
            }
        });
    }
}
