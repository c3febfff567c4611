/*
 * Shows items as ViewPager pages, with one fresh Holder per page made by the creator given to
 * setPages. With looping on and two or more items, the adapter reports LOOP_COPIES times the item
 * count, and each pager position maps back to an item by modulo. The dot row is rebuilt when the
 * pages or dot images change, and repainted on every page selection. Auto-turning is a Runnable
 * that reposts itself on the view's handler, gated by the turning flag; it is removed on detach
 * and touch-down and reposted on attach and touch-up.
 */
package foundation.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager banner: one page per item, built by holders from a CBViewHolderCreator, a row of
 * page dots at the bottom, optional endless looping, and timed auto-turning (paused while the
 * user touches it).
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /**
     * Where the dot row sits along the bottom edge; centred unless changed.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** With looping on, the pager holds this many copies of the pages and starts in the middle. */
    private static final int LOOP_COPIES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    /**
     * One ImageView per item, in datas order; empty while no dot images are set.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    private final BannerAdapter adapter = new BannerAdapter();
    private List<T> datas = new ArrayList<>();
    /**
     * Set by setPages; until then the adapter reports no pages.
     */
    private CBViewHolderCreator holderCreator;
    private int[] indicatorRes;
    /**
     * On by default, but looping takes effect only with two or more items.
     */
    private boolean canLoop = true;
    /**
     * True from startTurning until stopTurning; detaching drops the queued task but leaves this
     * set, so reattaching resumes.
     */
    private boolean turning;
    private long turningTime;

    /**
     * Each run turns one page and reposts itself. From the last pager position it jumps to 0
     * without animation: with 3 looping items the count is 3000, so the jump happens only after
     * item 2999.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = adapter.getCount();
            // A single item never turns, but the task keeps rescheduling.
            if (datas.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(adapter);
        // Keeps the dots in step with both swipes and timed turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });

        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        indicatorGroup.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = dp(10);
        lp.setMargins(margin, margin, margin, margin);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicatorGroup, lp);
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // Kept as given, not copied; null becomes an empty list.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        adapter.notifyDataSetChanged();
        // With looping, the pager starts in the middle copy, so the user can swipe back from the
        // first item at once.
        viewPager.setCurrentItem(startItem(0), false);
        buildIndicators();
        return this;
    }

    /** Dot images: [0] for the other pages, [1] for the current page. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorRes) {
        this.indicatorRes = pageIndicatorRes;
        // Needs at least two ids; with fewer, no dots are shown.
        buildIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorGroup.getLayoutParams();
        // Clears all three horizontal rules before adding one, because RelativeLayout keeps
        // earlier rules such as the default CENTER_HORIZONTAL.
        lp.addRule(ALIGN_PARENT_LEFT, 0);
        lp.addRule(ALIGN_PARENT_RIGHT, 0);
        lp.addRule(CENTER_HORIZONTAL, 0);
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorGroup.setLayoutParams(lp);
        return this;
    }

    /** Looping lets the pages wrap around endlessly in both directions; the current page is kept. */
    public void setCanLoop(boolean canLoop) {
        if (this.canLoop == canLoop) {
            return;
        }
        // Read before the count changes, because shrinking from n*1000 pages to n clamps the
        // pager's current item.
        int real = realPosition(viewPager.getCurrentItem());
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(startItem(real), false);
    }

    /** Turns to the next page every interval ms until stopTurning. */
    public void startTurning(long interval) {
        // Clears any queued task first, so repeated calls never leave two turns queued.
        stopTurning();
        turningTime = interval;
        turning = true;
        postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch-down pauses the timer and lift or cancel restarts a full interval, so a page never
        // turns under the user's finger. When not turning, touches pass straight through.
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnTask);
                postDelayed(turnTask, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posting while off screen; turning stays set so onAttachedToWindow can resume.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Removing first avoids two queued copies if the task was still pending.
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    private boolean looping() {
        return canLoop && datas.size() > 1;
    }

    private int realPosition(int item) {
        // Modulo maps any pager position to an item: with 3 items, position 1501 is item 1. Empty
        // data maps to 0.
        return datas.isEmpty() ? 0 : item % datas.size();
    }

    /**
     * The pager position at which the item real should be shown.
     */
    private int startItem(int real) {
        if (!looping()) {
            // Without looping, positions are item indexes, clamped to the last one (0 when empty).
            return Math.min(real, Math.max(0, datas.size() - 1));
        }
        int n = datas.size();
        int middle = n * LOOP_COPIES / 2;
        // Picks the copy of real nearest the middle: with n=3 the middle is 1500, so item 2 starts
        // at 1502, and 1502 % 3 gives back 2.
        return middle - middle % n + real;
    }

    private void buildIndicators() {
        // Starts over each time, so the dot count follows the current datas size.
        indicatorGroup.removeAllViews();
        indicators.clear();
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicatorGroup.addView(dot);
            indicators.add(dot);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        int current = realPosition(viewPager.getCurrentItem());
        for (int i = 0; i < indicators.size(); i++) {
            // Index 1 marks the current page, index 0 the rest.
            indicators.get(i).setImageResource(i == current ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    private int dp(int value) {
        // Converts dp to px, rounded to nearest.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // No pages until setPages provides a creator, so instantiateItem never runs without
            // one.
            if (holderCreator == null) {
                return 0;
            }
            return looping() ? datas.size() * LOOP_COPIES : datas.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = realPosition(position);
            // A new holder for each instantiated page; holders are not reused.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, datas.get(real));
            // Detaches a view that already has a parent, so adding it to the pager does not throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is its view, so removing it undoes instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every live page, so setPages and
            // setCanLoop redraw with the new data.
            return POSITION_NONE;
        }
    }
}
