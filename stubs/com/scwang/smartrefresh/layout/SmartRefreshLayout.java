// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, the "Loadmore" spelling; not served by
// Maven Central): a ViewGroup wrapping one content view (RecyclerView, StatusView, ...).
// - Pull down while the content is at its top, release past the trigger distance (the header's height,
//   60dp without a header; the content follows the finger at half speed) -> refreshing, onRefresh.
// - Pull up while the content is at its end, release past the same distance -> loading, onLoadmore.
//   A RecyclerView inside the content that is scrolled down to its last row also starts loading.
// - Both only when enabled and neither refreshing nor loading; finishRefresh/finishLoadmore end the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * In this stub gestures are read only in dispatchTouchEvent, while SmartRefreshLayout also
 * implements NestedScrollingParent and takes part in nested scrolling. The library shows a footer
 * view that stays lifted while loading more. Here no footer is ever added, so the loading state
 * changes no view and only the loading flag and listener call mark it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static DefaultRefreshHeaderCreater sHeaderCreater;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private RefreshHeader header;
    private int[] primaryColors;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging
    private int spinner; // current offset of the content in px
    private RecyclerView watchedList;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    private final Runnable finishLoadmoreTask = new Runnable() {
        @Override
        public void run() {
            finishLoadmore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.onRefreshing(false);
        }
        // In this stub the content and header snap back to rest in one step. SmartRefreshLayout
        // animates the spinner back to zero when a refresh finishes.
        setSpinner(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        handler.removeCallbacks(finishLoadmoreTask);
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        if (delayed <= 0) {
            return finishLoadmore();
        }
        handler.removeCallbacks(finishLoadmoreTask);
        handler.postDelayed(finishLoadmoreTask, delayed);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        return this;
    }

    // ---- triggers ----

    private void startRefresh() {
        if (refreshing || loading || !enableRefresh) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.onRefreshing(true);
        }
        setSpinner(triggerDistance());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        if (refreshing || loading || !enableLoadmore) {
            return;
        }
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                watchList();
                super.dispatchTouchEvent(ev);
                return true; // keep receiving the gesture even when no child takes it
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && !refreshing && !loading) {
                    if (dy > touchSlop && enableRefresh && !canContentScroll(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && enableLoadmore && !canContentScroll(1)) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        downY += dragDirection * touchSlop;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    // Here the offset follows the finger linearly at half speed and stops hard at
                    // three trigger distances, for example at 180dp with the 60dp default.
                    // SmartRefreshLayout damps the pull instead, so the content slows gradually
                    // past the header height rather than stopping at a fixed cap.
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    int max = 3 * triggerDistance();
                    setSpinner(dragDirection > 0 ? (int) Math.min(Math.max(offset, 0), max)
                            : (int) Math.max(Math.min(offset, 0), -max));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    boolean reached = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(spinner) >= triggerDistance();
                    dragDirection = 0;
                    // Here the content returns to rest at once, even when a refresh starts and
                    // lifts it again to the header height. SmartRefreshLayout animates this
                    // rebound over a short duration.
                    setSpinner(0);
                    if (reached) {
                        if (direction > 0) {
                            startRefresh();
                        } else {
                            startLoadmore();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int triggerDistance() {
        if (header != null && header.getView().getMeasuredHeight() > 0) {
            return header.getView().getMeasuredHeight();
        }
        return DensityUtil.dp2px(60);
    }

    private void setSpinner(int value) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        if (header != null && !refreshing) {
            header.onPulling(Math.max(value, 0) / (float) triggerDistance());
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScroll(int direction) {
        View content = content();
        View target = findScrollable(content, true);
        if (target == null) {
            target = content;
        }
        return target != null && target.canScrollVertically(direction);
    }

    private static View findScrollable(View view, boolean visibleOnly) {
        if (view == null || (visibleOnly && view.getVisibility() != VISIBLE)) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i), visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Listens to the RecyclerView inside the content so that scrolling to its end loads more. */
    private void watchList() {
        View found = findScrollable(content(), false);
        RecyclerView list = found instanceof RecyclerView ? (RecyclerView) found : null;
        if (list != watchedList) {
            if (watchedList != null) {
                watchedList.removeOnScrollListener(endListener);
            }
            watchedList = list;
            if (list != null) {
                list.addOnScrollListener(endListener);
            }
        }
    }

    private void ensureHeader() {
        if (header != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                header = (RefreshHeader) getChildAt(i);
            }
        }
        if (header == null && sHeaderCreater != null) {
            header = sHeaderCreater.createRefreshHeader(getContext(), this);
            addView(header.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        if (header != null && primaryColors != null) {
            header.setPrimaryColors(primaryColors);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
        watchList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeader();
        watchList();
    }

    // ---- measure and layout: content fills the layout, the header sits just above it ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        View headerView = header == null ? null : header.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (headerView != null && headerView.getVisibility() != GONE) {
            int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            int h = headerView.getLayoutParams().height;
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View headerView = header == null ? null : header.getView();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
            child.setTranslationY(spinner);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }
}
