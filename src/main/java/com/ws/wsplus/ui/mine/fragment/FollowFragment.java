/*
 * Shows a paged list of follow relations, with the type chosen in getFollowFragment and read back
 * from the arguments in onAttach. loadListData asks CollectModel.seachmdGz for page kPage and
 * passes the parsed FollowBeans to setListData. Each row shows only the bean's name and content.
 */
package com.ws.wsplus.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.collect.CollectModel;
import com.ws.wsplus.ui.mine.bean.FollowBean;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.util.DimensUtils;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

import org.droidparts.util.ui.ViewUtils;

/**
 * 关注我的/我关注的
 */

public class FollowFragment extends BaseRefreshFragment<FollowBean> {
    /**
     * Passed unchanged to seachmdGz to choose which follow list the server returns.
     */
    private int type;

    @Override
    protected View onCreateContentView() {
        //创建自定义的图层
        View view = inflateContentView(R.layout.follow_fragment);
        // The base-class refresh, list and status fields are set from this custom layout before it
        // is returned.
        refreshLayout = (RefreshLayout) ViewUtils.findViewById(view, R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) ViewUtils.findViewById(view, R.id.multiplestatusview);
        return view;
    }

    public static FollowFragment getFollowFragment(int type) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        type = getArguments().getInt("type");
    }

    @Override
    protected int getSpacingInPixels() {
        // Item spacing of 10 dp in pixels, for example 30 px at density 3.0.
        return DimensUtils.dip2px(mContext, 10);
    }

    @Override
    public void loadListData() {
        // Page kPage of the user's follows of this type, from the "results" array.
        new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // On a failed response setListData is not called, so the list keeps its current
                // rows.
                if (ApiHelper.filterError(baseRestApi)) {
                    ArrayList<FollowBean> data = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(baseRestApi.responseData, "results", null), FollowBean.class);
                    setListData(data);
                }
            }
        }).seachmdGz(kPage, type);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.follow_fragment_item));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
        FollowBean bean = (FollowBean) data;
        RecycleviewViewHolder myHolder = (RecycleviewViewHolder) holder;
        TextView name = (TextView) myHolder.findViewById(R.id.follow_item_name);
        TextView content = (TextView) myHolder.findViewById(R.id.follow_item_content);
        name.setText(bean.name);
        content.setText(bean.content);
    }
}
