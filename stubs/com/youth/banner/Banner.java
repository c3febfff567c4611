// Stand-in for youth banner 1.4.x (com.youth.banner, not served by Maven Central): a ViewPager whose
// pages turn by themselves every 2.5 s between startAutoPlay and stopAutoPlay (when it has 2+ pages).
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * This stub extends ViewPager directly, whereas the library's Banner is a FrameLayout that holds
 * its own ViewPager and indicator and takes its pages through setImages and setImageLoader.
 */
public class Banner extends ViewPager {
    private static final int DELAY_MILLIS = 2500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoPlay;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && pageCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pageCount());
                handler.postDelayed(this, DELAY_MILLIS);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int pageCount() {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public void startAutoPlay() {
        autoPlay = true;
        handler.removeCallbacks(turnPage);
        if (pageCount() > 1) {
            handler.postDelayed(turnPage, DELAY_MILLIS);
        }
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
