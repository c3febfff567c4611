/*
 * Adapter built on a generic RecyclerView base that binds Movies.SubjectsBean items to the given
 * layout; convert is left empty, so views keep their inflated content.
 */
package com.ws.wsplus.adapter;

import android.content.Context;

import com.ws.wsplus.bean.Movies;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MovieAdapter extends CommonAdapter<Movies.SubjectsBean> {
    public MovieAdapter(Context context, int layoutId, List<Movies.SubjectsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Movies.SubjectsBean subject, int position) {
    }
}
