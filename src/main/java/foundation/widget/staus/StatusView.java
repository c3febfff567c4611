/*
 * Swaps a frame's content for an empty or error placeholder and back. showStatus hides every other
 * child, recording its prior visibility once, then attaches the placeholder full-size; showContent
 * removes the placeholder and restores the recorded visibilities. The default empty and error
 * texts are built lazily and reused across calls.
 */
package foundation.widget.staus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A frame whose XML children are the content. showEmpty/showError put a status view in place of
 * the content (the content is hidden, keeping its own visibility for showContent).
 */
public class StatusView extends FrameLayout {
    private View statusView;
    private View defaultEmptyView;
    private View defaultErrorView;
    /**
     * Maps each hidden child to the visibility it had before the first status was shown; entries
     * survive switching between statuses until showContent clears them.
     */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        removeStatusView();
        for (Map.Entry<View, Integer> e : hiddenContent.entrySet()) {
            // Children removed from this frame in the meantime are skipped, so a detached view's
            // visibility is left as it is.
            if (e.getKey().getParent() == this) {
                e.getKey().setVisibility(e.getValue());
            }
        }
        hiddenContent.clear();
    }

    public void showEmpty() {
        if (defaultEmptyView == null) {
            defaultEmptyView = makeText(R.string.widgets_status_empty);
        }
        showStatus(defaultEmptyView);
    }

    public void showEmpty(View emptyView) {
        if (emptyView == null) {
            showEmpty();
        } else {
            showStatus(emptyView);
        }
    }

    public void showError() {
        if (defaultErrorView == null) {
            defaultErrorView = makeText(R.string.widgets_status_error);
        }
        showStatus(defaultErrorView);
    }

    private void showStatus(View view) {
        // Showing the same status view again keeps it attached instead of removing and re-adding
        // it.
        if (statusView != view) {
            removeStatusView();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // containsKey stops a second status call from recording GONE as the original
            // visibility, which would otherwise keep the content hidden after showContent.
            if (child != view && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
        // A view passed to showEmpty that already sits in another parent is detached first, since
        // addView rejects a child that already has a parent.
        if (view.getParent() != this) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(VISIBLE);
        statusView = view;
    }

    private void removeStatusView() {
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
    }

    private View makeText(int textRes) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(textRes);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.widgets_status_text));
        return tv;
    }
}
