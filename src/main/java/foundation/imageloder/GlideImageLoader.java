/*
 * Wraps one ImageView and starts Glide requests into it. Each public load method first asks
 * glide() for a RequestManager and does nothing when it gets null. glide() walks the view's
 * context chain to its Activity and refuses the load when that activity is going away; otherwise
 * the request is bound to the view's own context. The circle variant adds CircleTransform, which
 * squares and rounds the decoded bitmap and reuses a pooled bitmap when Glide's pool has one.
 */
package foundation.imageloder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images into one ImageView with Glide: a URL or file path (the placeholder shows while
 * loading, and also when the URL is null), or a drawable resource. Loads for a view whose
 * activity is finishing or destroyed are skipped.
 */
public class GlideImageLoader {
    /**
     * The single target of every request, fixed at construction.
     */
    private final ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Each call wraps the view in a new loader.
     */
    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /** The image cropped to a circle. */
    public void loadCircleImage(String url, int placeholder) {
        RequestManager glide = glide();
        if (glide != null) {
            // The placeholder doubles as the error image, so a failed load leaves the placeholder
            // in place.
            glide.load(url).placeholder(placeholder).error(placeholder)
                    .transform(new CircleTransform(imageView.getContext())).into(imageView);
        }
    }

    public void loadImage(String url, int placeholder) {
        RequestManager glide = glide();
        if (glide != null) {
            // No error image is set, so on failure Glide shows nothing beyond its default error
            // handling.
            glide.load(url).placeholder(placeholder).into(imageView);
        }
    }

    public void loadImageWithError(String url, int placeholder, int error) {
        RequestManager glide = glide();
        if (glide != null) {
            // A failed load shows error instead of the placeholder.
            glide.load(url).placeholder(placeholder).error(error).into(imageView);
        }
    }

    public void loadLocalImage(int res, int placeholder) {
        RequestManager glide = glide();
        if (glide != null) {
            // res is a drawable resource id, loaded through the same request path as a URL.
            glide.load(res).placeholder(placeholder).into(imageView);
        }
    }

    /**
     * Returns null when the view sits in an activity that is finishing or, on API 17 and later,
     * destroyed; a chain with no Activity falls through to Glide.with.
     */
    private RequestManager glide() {
        Context context = imageView.getContext();
        Context c = context;
        // An Activity is itself a ContextWrapper, so it is caught inside the loop; the loop stops
        // at the first base context that is not a wrapper.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
                boolean destroyed = Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
                if (destroyed || activity.isFinishing()) {
                    return null;
                }
                break;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Passes the view's original context, not the unwrapped one.
        return Glide.with(context);
    }

    /** Centre-crops the bitmap to a square and keeps the circle inscribed in it. */
    static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The square's side is the shorter edge: a 300x200 source gives a 200x200 result.
            int size = Math.min(source.getWidth(), source.getHeight());
            // A pooled bitmap may hold old pixels, so it is cleared to transparent; otherwise they
            // would show outside the circle.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            } else {
                result.eraseColor(0);
            }
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            // Moves the source so its centre square lands at the result's origin: for 300x200 it
            // shifts 50 px left and 0 px up.
            m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(m);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float r = size / 2f;
            // The circle fills the square, and pixels outside it stay transparent.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so a change to the drawing output needs a new
            // id, or old cached results keep being served.
            return "foundation.imageloder.GlideImageLoader.CircleTransform";
        }
    }
}
