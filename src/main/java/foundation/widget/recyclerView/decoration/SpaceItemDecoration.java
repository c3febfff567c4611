package foundation.widget.recyclerView.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a gap of the given size (px) between the items of a list: above every item but the first. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) > 0 ? space : 0, 0, 0);
    }
}
