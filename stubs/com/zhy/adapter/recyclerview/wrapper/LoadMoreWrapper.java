// Stand-in for hongyang's base-rvadapter 3.0.x (com.zhy.adapter.recyclerview, not served by Maven Central):
// wraps an adapter and appends a "loading" row; each time that row is bound, onLoadMoreRequested is called.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter innerAdapter;
    private int loadMoreLayoutId;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public LoadMoreWrapper setLoadMoreView(int layoutId) {
        loadMoreLayoutId = layoutId;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    private boolean hasLoadMore() {
        return loadMoreLayoutId != 0;
    }

    private boolean isLoadMorePosition(int position) {
        return hasLoadMore() && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, loadMoreLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    // This stub only gives the loading row full width under a GridLayoutManager. The library also
    // makes that row full span in a StaggeredGridLayoutManager, from onViewAttachedToWindow, which
    // this stub does not override. In a staggered grid the row therefore takes a single column
    // here.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isLoadMorePosition(position) ? grid.getSpanCount() : inner.getSpanSize(position);
                }
            });
        }
    }
}
