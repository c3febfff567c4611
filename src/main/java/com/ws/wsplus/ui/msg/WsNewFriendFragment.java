/*
 * Lazily loads the user's teams and shows them in an expandable list, with each group being a team
 * name and its children being that team's members. onViewCreated builds WsNewFriendAdapter over
 * groupData and childData. requestData rebuilds those same two lists in place from a
 * TeamModel.getMyTeam response and then notifies the adapter. The header rows open the new-friend
 * and group screens through onClick.
 */
package com.ws.wsplus.ui.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.ui.msg.adapter.WsNewFriendAdapter;

import foundation.base.fragment.LazyLoadFragment;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

public class WsNewFriendFragment extends LazyLoadFragment {


    public RefreshLayout refreshLayout;
    private ExpandableListView expandableListView;
    public StatusView statusView;

    private WsNewFriendAdapter mWsNewFriendAdapter;
    /**
     * Parallel to childData: index i here is a team name, and index i in childData holds that
     * team's members. The adapter holds these very list objects, so they are changed in place and
     * never reassigned.
     */
    private List<String> groupData = new ArrayList<>();
    private List<List<TeamMemberBean>> childData = new ArrayList<>();

    @InjectView(click = true, id = R.id.rel_new_friend)
    private RelativeLayout rel_new_friend;

    @InjectView(click = true, id = R.id.rel_group)
    private RelativeLayout rel_group;

    @Override
    protected View onCreateContentView() {
        View rootView = inflateContentView(R.layout.fragment_ws_new_friend);
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refresh_layout);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        statusView = (StatusView) rootView.findViewById(R.id.multiplestatusview);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created once the view exists; requestData's callback relies on it being
        // set when it calls notifyDataSetChanged.
        mWsNewFriendAdapter = new WsNewFriendAdapter(getActivity(), groupData, childData);
        expandableListView.setAdapter(mWsNewFriendAdapter);

    }

    @Override
    public void requestData() {
        // Requests page kPage of the user's teams; the response's "results" array is parsed into
        // TeamModel objects.
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {

                    ArrayList<TeamModel> teams = JSONUtils.getObjectList(JSONUtils.getJSONArray(result.responseData, "results", null), TeamModel.class);

                    // Both lists are cleared together before refilling, so they stay aligned index
                    // by index and a repeated load does not duplicate teams.
                    groupData.clear();
                    childData.clear();
                    for (int i = 0; i < teams.size(); i++) {
                        TeamModel team = teams.get(i);
                        groupData.add(team.getGroup_name());

                        // Each team's member list is added as returned, in the same iteration as
                        // its name, which keeps the two lists the same length.
                        childData.add(team.getUserList());
                    }
                    mWsNewFriendAdapter.notifyDataSetChanged();
                }
            }
        }).getMyTeam(kPage, 0);
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; only the two injected header rows are handled
        // here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.rel_new_friend:
                readyGo(NewFriendActivity.class);
                break;

            case R.id.rel_group:
                readyGo(GroupAndTeamActivity.class);
                break;
        }
    }
}
