package foundation.widget.recyclerView.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing (px) between the cells of a vertical grid of spanCount columns. With includeEdge
 * the outer edges get the same spacing; without it only the gaps between cells do. Each column
 * keeps the same width.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        boolean firstRow = position < spanCount;
        if (includeEdge) {
            // Column c gets spacing*(spanCount-c)/spanCount on the left and spacing*(c+1)/spanCount
            // on the right, so every gap and both edges add up to spacing.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = firstRow ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
            outRect.bottom = 0;
        }
    }
}
