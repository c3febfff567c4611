package foundation.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.common.library.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The base library's pull-to-refresh list container: a SmartRefreshLayout (pull down to refresh,
 * scroll to the end or pull up to load more) around a RecyclerView. The list is the one declared
 * inside it in XML, or one it creates when none is there.
 */
public class RefreshLayout extends SmartRefreshLayout {
    private RecyclerView recyclerView;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findRecyclerView(this);
        }
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setId(R.id.recyclerview);
            addView(recyclerView, new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        return recyclerView;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
