/*
 * Wraps one inflated row view and caches its child views by id in a SparseArray, so repeated binds
 * of a reused row skip the view-tree search. Each typed getter goes through the generic lookup,
 * whose unchecked cast returns whatever type the caller expects.
 */
package foundation.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Holds one list row and finds (and caches) its views by id. */
public class ListviewViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListviewViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        // Misses are not cached, so an id missing from the row is searched again on every call and
        // returns null. A view of another type fails with a ClassCastException where the caller
        // assigns it.
        if (view == null) {
            view = convertView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public ImageView getImageView(int id) {
        return findViewById(id);
    }

    public TextView getTextView(int id) {
        return findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return findViewById(id);
    }
}
