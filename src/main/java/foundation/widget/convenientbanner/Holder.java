package foundation.widget.convenientbanner;

import android.content.Context;
import android.view.View;

/** One banner page: createView builds the page view, UpdateUI binds the item at a position. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
