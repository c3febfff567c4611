/*
 * Shows a refreshable list of the teams the server returns for one ChatType, and opens a RongIM
 * group chat when a row is tapped. The type arrives in the arguments from getInstance and is read
 * in onAttach before any load. loadListData requests kPage with that type's code and passes the
 * "results" array to setListData. EventBus events reload the list: every team creation, and a
 * dismissal only when the type is 团队.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.bean.event.DismissTeamFinishEvent;
import com.ws.wsplus.enums.ChatType;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class MyGroupChatFragment extends BaseRefreshFragment<TeamModel> {
    private ChatType chatType;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Load-more is turned off, so only pull-to-refresh and the events below call loadListData.
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * chatType goes through the arguments Bundle as a Serializable so that onAttach can read it
     * back.
     */
    public static MyGroupChatFragment getInstance(ChatType chatType) {
        MyGroupChatFragment fragment = new MyGroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatType", chatType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is only set by getInstance, so creating the fragment any other way leaves
        // it null and throws here.
        chatType = (ChatType) getArguments().getSerializable("chatType");
        // Registered here and unregistered in onDestroy, so the two subscribers stay active for
        // the fragment's whole life, even when its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadListData() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // An error response that fails filterError leaves the current list as it is.
                    // The teams are read from the "results" array of responseData.
                    JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "results", null);
                    ArrayList<TeamModel> teamModels = JSONUtils.getObjectList(jsonArray, TeamModel.class);
                    setListData(teamModels);
                }
            }
        }).getJoinedTeam(kPage, chatType.getCode());
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        View view = inflateContentView(R.layout.item_group_chat);
        return new RecycleviewViewHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object object) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        TeamModel group = (TeamModel) object;

        ImageView iv_head = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_head);
        TextView tv_group_name = (TextView) recycleviewViewHolder.findViewById(R.id.tv_group_name);
        LinearLayout ll_root = (LinearLayout) recycleviewViewHolder.findViewById(R.id.ll_root);

        GlideImageLoader.create(iv_head).loadCircleImage(group.portrait_uri, R.mipmap.widget_default_face);
        tv_group_name.setText(group.group_name);

        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the RongIM group conversation with the team's id as the target and its
                // group_name as the title.
                RongIM.getInstance().startGroupChat(getContext(), group.id, group.group_name);
            }
        });
    }

    /**
     * MAIN thread mode is needed because loadListData ends in setListData, which updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createGroupFinish(CreateTeamFinishEvent event){
        loadListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissGroupFinish(DismissTeamFinishEvent event){
        // A dismissal reloads only the 团队 list. A CreateTeamFinishEvent reloads either type.
        if (chatType== ChatType.团队)
        loadListData();
    }

}
