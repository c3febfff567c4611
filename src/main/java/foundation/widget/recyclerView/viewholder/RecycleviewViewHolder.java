/*
 * Gives adapters typed lookup of views inside one item layout, caching each found view in a
 * SparseArray keyed by id so repeated binds skip the tree search.
 */
package foundation.widget.recyclerView.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/** A ViewHolder that finds (and caches) the views of its item by id. */
public class RecycleviewViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecycleviewViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        // Misses are not cached, so an id absent from the layout is searched again on every call
        // and null is returned each time.
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public ImageView getImageView(int id) {
        return findViewById(id);
    }

    /** VISIBLE when visible, else GONE. */
    public void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
