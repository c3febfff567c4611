/*
 * Lists requests to join a team, page by page, with an agree button on the requests still pending.
 * loadListData fetches the kPage page of applications and passes the parsed members to
 * setListData. Agreeing sends agreeJoin with the row's user and group ids and, on success, shows a
 * toast and loads the list again.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.TeamModel;

import foundation.ToastManager;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

public class TeamNotifyActivity extends BaseRecyclerViewActivity<TeamMemberBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("消息");
    }

    /**
     * kPage comes from the base class, so this one method serves both the first load and later
     * pages.
     */
    @Override
    public void loadListData() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // A missing "results" key gives the null default, and whatever list
                    // getObjectList builds is handed to setListData unchanged.
                    ArrayList<TeamMemberBean> resultList = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), TeamMemberBean.class);
                    setListData(resultList);
                }
            }
        }).getApplyList(kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_new_friend));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        final TeamMemberBean bean = (TeamMemberBean) item;

        ImageView iv_user_head = recycleviewViewHolder.findViewById(R.id.iv_user_head);
        TextView tv_user_name = recycleviewViewHolder.findViewById(R.id.tv_user_name);
        TextView tv_title = recycleviewViewHolder.findViewById(R.id.tv_title);
        TextView tv_user_sign = recycleviewViewHolder.findViewById(R.id.tv_user_sign);
        TextView tv_agree = recycleviewViewHolder.findViewById(R.id.tv_agree);
        TextView tv_agreed = recycleviewViewHolder.findViewById(R.id.tv_agreed);

        GlideImageLoader.create(iv_user_head).loadCircleImage(bean.head_img_url, R.mipmap.widget_default_face);
        tv_user_name.setText(bean.nickname);
        // An empty or null signature shows a fixed default text instead of leaving the row blank.
        tv_user_sign.setText(TextUtils.isEmpty(bean.signature) ? "此人有点懒，没有签名" : bean.signature);

        //state 1：待同意
        if (bean.state == 1) {
            tv_agree.setVisibility(View.VISIBLE);
            tv_agreed.setVisibility(View.GONE);
        } else {
            // Any state other than 1, unknown values included, shows the agreed label.
            tv_agree.setVisibility(View.GONE);
            tv_agreed.setVisibility(View.VISIBLE);
        }

        // The listener is attached on every bind, but it can only be tapped while the agree button
        // is visible, that is, for state 1.
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeFriend(bean);
            }
        });
    }

    /**
     * Sends the member's userId and groupId, and on success reloads through loadListData with the
     * current kPage rather than through a refresh.
     */
    private void agreeFriend(TeamMemberBean bean) {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    ToastManager.manager.show("添加成功");
                    loadListData();
                }
            }
        }).agreeJoin(bean.userId,bean.groupId);
    }
}
