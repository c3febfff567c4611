// Stand-in for hongyang's base-rvadapter 3.0.x (com.zhy.adapter.recyclerview, not served by Maven Central):
// a one-layout RecyclerView adapter over the caller's own list; subclasses fill each row in convert.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    private final int layoutId;
    private final List<T> datas; // the caller's list, read live: change it, then notify

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
