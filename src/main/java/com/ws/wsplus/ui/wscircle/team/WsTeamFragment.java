/*
 * Shows a paged list of teams in one of three modes taken from its arguments: all teams (微团队),
 * teams the user created (我创建的团队), and any other type as joined teams. BaseRefreshFragment drives
 * paging through kPage and loadListData. That method's callback hands each page to setListData,
 * and BindViewHolder fills rows and shows the actions that suit the mode. EventBus subscriptions,
 * live from onViewCreated to onDestroyView, refresh the list after a team is created or dismissed.
 * A search event sets the keyword used in all-teams mode.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.bean.event.DismissTeamFinishEvent;
import com.ws.wsplus.bean.event.SearchOffGoodEvent;
import com.ws.wsplus.enums.ChatType;
import com.ws.wsplus.enums.TeamType;
import com.ws.wsplus.ui.wscircle.adv.AdvFragment;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WsTeamFragment extends BaseRefreshFragment<TeamModel> {

    private TeamType teamType;
    private ChatType chatType;
    /**
     * Empty until a SearchOffGoodEvent arrives, so the first all-teams load is unfiltered.
     */
    private String keyword = "";

    /**
     * Stores both enums under the keys onAttach reads, so the keys in the two methods must match
     * exactly.
     */
    public static WsTeamFragment getNewInstance(TeamType teamType, ChatType chatType) {
        Bundle args = new Bundle();
        WsTeamFragment fragment = new WsTeamFragment();
        args.putSerializable("teamType", teamType);
        args.putSerializable("chatTyp", chatType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read in onAttach, so teamType and chatType are set before onViewCreated
        // and before any loadListData call.
        teamType = (TeamType) getArguments().getSerializable("teamType");
        chatType = (ChatType) getArguments().getSerializable("chatTyp");
        // Only created-teams mode replaces the empty view with a layout whose button opens
        // CreateTeamActivity.
        if (teamType == TeamType.我创建的团队) {
            View emptyView = View.inflate(getContext(), R.layout.empty_team_layout, null);
            setEmptyView(emptyView);
            TextView tv_create = emptyView.findViewById(R.id.tv_create);
            tv_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readyGo(CreateTeamActivity.class);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribed to events from view creation until onDestroyView.
        EventBus.getDefault().register(this);
        if (teamType == TeamType.微团队) {
            // All-teams mode also hosts an ad fragment in the adv_content container.
            replaceFragment(R.id.adv_content, AdvFragment.getInstance());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.fragment_ws_off_good);
        // Assigns the base class's refreshLayout, mRecyclerView and statusView, which it uses for
        // refresh and empty handling.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        statusView = view.findViewById(R.id.multiplestatusview);
        return view;
    }

    @Override
    public void loadListData() {
        // A new TeamModel with its own callback is built for every page load.
        TeamModel teamModel = new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {

                if (ApiHelper.filterError(api)) {
                    ArrayList<TeamModel> objectList = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(api.responseData, "results", null),
                            TeamModel.class);
                    setListData(objectList);

                } else {
                    // A failed request is handed on as an empty page, so the base class takes it
                    // like a result with no teams.
                    setListData(new ArrayList<>());
                }
            }
        });
        if (teamType == TeamType.微团队) {
            // The all-teams request passes the keyword of the last search event ("" before one).
            teamModel.getAllTeam(kPage, keyword);
        } else if (teamType == TeamType.我创建的团队) {
            // The created and joined modes pass the chat type code instead of a keyword.
            teamModel.getMyTeam(kPage, chatType.getCode());
        } else {
            teamModel.getJoinedTeam(kPage, chatType.getCode());
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_my_team));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {

        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        // Items are TeamModel objects parsed in loadListData.
        TeamModel teamModel = (TeamModel) item;
        ImageView iv_cover = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_cover);
        ImageView iv_picture = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_picture);

        GlideImageLoader.create(iv_cover).loadImage(teamModel.cover_url, R.drawable.default_image);
        GlideImageLoader.create(iv_picture).loadCircleImage(teamModel.portrait_uri, R.drawable.ic_default_head);

        TextView txt_team_name = (TextView) recycleviewViewHolder.findViewById(R.id.txt_team_name);
        String name = StringUtil.isNotEmpty(teamModel.group_name) ? teamModel.group_name : "";

        txt_team_name.setText(name);

        TextView txt_tag = (TextView) recycleviewViewHolder.findViewById(R.id.txt_tag);
        // An empty category shows a fixed placeholder caption, unlike the blank shown on the
        // search screen.
        txt_tag.setText(StringUtil.isNotEmpty(teamModel.categoryName) ? teamModel.categoryName : "主营行业");

        TextView txt_business_info = (TextView) recycleviewViewHolder.findViewById(R.id.txt_business_info);
        txt_business_info.setText(teamModel.introduction);

        TextView tv_team_num = (TextView) recycleviewViewHolder.findViewById(R.id.tv_team_num);
        tv_team_num.setText(teamModel.personnum + "人");

        LinearLayout ll_operate = (LinearLayout) recycleviewViewHolder.findViewById(R.id.ll_operate);
        // The operate bar (chat, products) is hidden in all-teams mode. The apply-join button
        // below is shown only in that mode, the reverse.
        if (teamType == TeamType.微团队) {
            ll_operate.setVisibility(View.GONE);
        } else {
            ll_operate.setVisibility(View.VISIBLE);
        }

        TextView tv_apply_join = (TextView) recycleviewViewHolder.findViewById(R.id.tv_apply_join);
        if (teamType == TeamType.微团队) {
            tv_apply_join.setVisibility(View.VISIBLE);
        } else {
            tv_apply_join.setVisibility(View.GONE);
        }

        tv_apply_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyJoinTeamActivity.launch(mContext, teamModel);
            }
        });

        TextView tv_start = (TextView) recycleviewViewHolder.findViewById(R.id.tv_start);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the team's group chat through RongIM, using the team id as the group id.
                RongIM.getInstance().startGroupChat(getContext(), teamModel.id, teamModel.group_name);
            }
        });

        TextView tv_daibiao = (TextView) recycleviewViewHolder.findViewById(R.id.tv_daibiao);

        tv_daibiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed to ProductListActivity is true only for teams the user created.
                if (teamType == TeamType.我创建的团队) {
                    ProductListActivity.launch(getActivity(), teamModel.id, true);
                } else {
                    ProductListActivity.launch(getActivity(), teamModel.id, false);
                }

            }
        });

        RelativeLayout rel_content = (RelativeLayout) recycleviewViewHolder.findViewById(R.id.rel_content);
        rel_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives this fragment's own mode, unlike the search screen,
                // which always passes 微团队.
                TeamDetailActivity.launch(mContext, teamModel.id, teamType);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createTeamFinish(CreateTeamFinishEvent createTeamFinishEvent) {
        // A newly created team refreshes the created-teams and all-teams lists. The joined list
        // ignores the event.
        if (teamType == TeamType.我创建的团队 || teamType == TeamType.微团队) {
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissGroupFinish(DismissTeamFinishEvent dismissTeamFinishEvent) {
        // A dismissed team refreshes the list in every mode.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchOffGoodEvent event) {
        // Only all-teams mode reacts. The keyword's results replace the list from the first page.
        if (teamType == TeamType.微团队) {
            keyword = event.getData();
            onRefresh();
        }
    }

}
