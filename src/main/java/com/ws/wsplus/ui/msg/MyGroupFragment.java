/*
 * Shows the teams for one ChatType in an ExpandableListView with two sections, one for those the
 * current user created and one for those they joined. onActivityCreated builds the section titles
 * and binds the adapter to groupData and childData. getData fetches joined teams for the type and
 * sorts each team by whether its user_id equals the current user id. getData runs from requestData
 * and from the team create and dismiss events received over EventBus.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.adapter.MyExpandableListViewAdapter;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.GroupData;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.bean.event.DismissTeamFinishEvent;
import com.ws.wsplus.enums.ChatType;

import foundation.base.fragment.LazyLoadFragment;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class MyGroupFragment extends LazyLoadFragment {
    private MyExpandableListViewAdapter myExpandableListViewAdapter;
    private ExpandableListView expandableListView;
    private List<TeamModel> createdTeams = new ArrayList<>();
    private List<TeamModel> joinedTeams = new ArrayList<>();
    private List<GroupData> groupData = new ArrayList<>();
    /**
     * childData holds the very lists createdTeams and joinedTeams. getData refills them in place and
     * notify is enough; assigning new lists would leave the adapter on the old ones.
     */
    private List<List<TeamModel>> childData = new ArrayList<>();
    private ChatType chatType;

    public static MyGroupFragment getInstance(ChatType chatType) {
        MyGroupFragment fragment = new MyGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatType", chatType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read from the Bundle that getInstance fills, before requestData or onActivityCreated can
        // use it.
        chatType = (ChatType) getArguments().getSerializable("chatType");
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_group_chat_item);
    }

    /**
     * The two sections are added in a fixed order, created then joined. childData must be added in
     * that same order, because the adapter matches sections to child lists by index.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        expandableListView = (ExpandableListView) findView(R.id.expandableListView);
        GroupData createdSection = null, joinedSection = null;
        if (chatType == ChatType.团队) {
            createdSection = new GroupData("我创建的团队");
            joinedSection = new GroupData("我加入的团队");
        } else {
            createdSection = new GroupData("我创建的群聊");
            joinedSection = new GroupData("我加入的群聊");
        }

        groupData.add(createdSection);
        groupData.add(joinedSection);

        // These add the very lists that getData clears and refills. This is what makes a plain
        // notifyDataSetChanged enough.
        childData.add(createdTeams);
        childData.add(joinedTeams);

        myExpandableListViewAdapter = new MyExpandableListViewAdapter(getActivity(), groupData, childData);
        expandableListView.setAdapter(myExpandableListViewAdapter);
    }

    @Override
    public void requestData() {
        getData();
    }

    /**
     * Each returned team goes to createdTeams when its user_id equals the current user's id, and
     * to joinedTeams otherwise. For example, with current id "7", teams owned by "7" and "9" land
     * one in each section.
     */
    private void getData(){
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "results", null);
                    ArrayList<TeamModel> teamModels = JSONUtils.getObjectList(jsonArray, TeamModel.class);
                    // Clearing before the refill keeps repeated refreshes from the events from
                    // piling up duplicate teams.
                    createdTeams.clear();
                    joinedTeams.clear();
                    for (int i = 0; i < teamModels.size(); i++) {
                        TeamModel teamModel = teamModels.get(i);
                        if (teamModel.getUser_id().equals(WxAppContext.getInstance().getCurrentUserId())) {
                            createdTeams.add(teamModel);
                        } else {
                            joinedTeams.add(teamModel);
                        }
                    }
                    // Nothing is notified on an error response, so the sections keep their last
                    // contents.
                    myExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        }).getJoinedTeam(kPage, chatType.getCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createGroupFinish(CreateTeamFinishEvent event){
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissGroupFinish(DismissTeamFinishEvent event){
        // As in the chat list, only the 团队 tab reloads on a dismissal.
        if (chatType== ChatType.团队)
            getData();
    }
}
