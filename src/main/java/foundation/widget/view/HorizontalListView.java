/*
 * Shows a ListAdapter's items as one horizontal row that can be dragged sideways. populate
 * rebuilds the children when the adapter is set or reports a change; onMeasure gives each child
 * its natural width and onLayout places them end to end, recording contentWidth, from which
 * maxScroll and clamp keep the scroll offset in range. onInterceptTouchEvent and onTouchEvent
 * share downX, lastX and dragging: a move past the touch slop becomes a drag that scrolls the
 * view, and a release without a drag becomes a tap sent to an item or a clickable ancestor.
 */
package foundation.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in one row, left to right, and scrolls sideways by
 * dragging when the row is wider than the view. A tap on an item goes to the item click listener,
 * or, without one, to the nearest clickable parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Row width including both paddings; it is 0 until the first layout, so until then maxScroll
     * is 0 and no drag starts.
     */
    private int contentWidth;

    /**
     * Both notifications rebuild every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops changes in the old adapter from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The previous offset may not fit the new content, so scrolling restarts at the left edge.
        scrollTo(0, 0);
        populate();
    }

    /** (Re)creates one child per adapter item, offering the old child at the same index for reuse. */
    private void populate() {
        // The old children are saved before removal so they can be passed back as convert views.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The in-layout variants avoid a layout request per child; one request at the end covers
        // the whole rebuild.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Reuse is by index: with 3 old children and 5 items, items 3 and 4 get null and must
            // build new views.
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vPad = getPaddingTop() + getPaddingBottom();
        int total = 0;
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is kept exactly; MATCH_PARENT and WRAP_CONTENT are negative, so both
            // measure unconstrained at the child's natural width.
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hs = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            child.measure(ws, hs);
            total += child.getMeasuredWidth();
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // The wanted width is the sum of all child widths plus padding, so a row wider than the
        // view is what makes scrolling possible.
        setMeasuredDimension(
                resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(tallest + vPad, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The right padding is counted so the last item can be scrolled clear of it.
        contentWidth = x + getPaddingRight();
        // Re-clamped because the content may have shrunk. Example: content 500 wide in a 400-wide
        // view gives maxScroll 100, so an offset of 300 drops to 100.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        return Math.max(0, contentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so a child still receives the start of the gesture.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting only when there is room to scroll and the finger has moved past the
                // slop lets taps reach the children.
                if (maxScroll() > 0 && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Without anything to scroll the touch is left to the parent.
                return maxScroll() > 0;
            case MotionEvent.ACTION_MOVE:
                // When no child took the gesture, DOWN came here directly and the slop test is
                // made here instead.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Moving the finger left raises the offset. Example: lastX 200, new x 180 adds
                    // 20 to the scroll position.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release that never became a drag counts as a tap.
                if (!dragging) {
                    tap(ev.getX());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Starting from the current point keeps the first scroll step from jumping by the slop
        // distance.
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps an enclosing scrolling parent from taking the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void tap(float x) {
        // Children keep unscrolled positions, so the touch x is shifted by the offset: x 50 at
        // offset 120 hits content position 170.
        float contentX = x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                // performItemClick returns false without a listener, and the tap then falls
                // through to the parent search.
                if (performItemClick(child, i, adapter.getItemId(i))) {
                    return;
                }
                break;
            }
        }
        ViewParent p = getParent();
        // The walk ends when the parent is no longer a View, at the top of the hierarchy, with no
        // click made.
        while (p instanceof View) {
            View v = (View) p;
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            p = v.getParent();
        }
    }
}
