package foundation.widget.recyclerView.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a drawable as the divider after each item. orientation is that of the divider line:
 * LinearLayout.HORIZONTAL (0) draws a horizontal line below each item (a vertical list),
 * LinearLayout.VERTICAL (1) a vertical line to the right of each item (a horizontal list). The
 * line is as thick as the drawable's intrinsic height (or width), at least 1px.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final int size;

    public RecycleViewDivider(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        int intrinsic = orientation == LinearLayout.HORIZONTAL ? divider.getIntrinsicHeight()
                : divider.getIntrinsicWidth();
        this.size = Math.max(1, intrinsic);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.HORIZONTAL) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
