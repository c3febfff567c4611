/*
 * Builds a multi-choice list whose rows are either the user's friends or, in delete mode, the
 * group's members minus the current user. Each load fills friends and the adapter in step, so row
 * i of the list always belongs to friends.get(i). Tapping the right title runs goNext, which
 * collects the ticked rows and then chooses the action from the launch extras. That action is
 * creating a group chat, adding the chosen users to GroupId or removing them from it. Adding and
 * removing send one comma-joined id list to TeamModel and finish with RESULT_OK only when the
 * server accepts the change.
 */
package com.ws.wsplus.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.message.FriendBean;
import com.ws.wsplus.bean.message.MessageModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends: with extra createGroup they become the members of a new group chat (CreateGroupFriendActivity
 * gets them as GroupMember); with isAddGroupMember they join the group GroupId and RESULT_OK is returned. The
 * loaded friends also fill the local friend store (SealUserInfoManager). With isDeleteGroupMember it lists the
 * other members of the group GroupId instead, and the ticked ones are removed from it (then RESULT_OK).
 */
public class SelectGroupFriendActivity extends BaseActivity {

    private ListView list_friends;
    /**
     * Parallel to the adapter's rows: index i here is the user shown in row i, which goNext relies
     * on.
     */
    private final List<Friend> friends = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_select_group_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("选择联系人");
        setRightTitle("确定");
        list_friends = (ListView) findViewById(R.id.list_friends);
        // Multiple choice makes the list track ticked rows, which goNext reads with
        // getCheckedItemPositions.
        list_friends.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list_friends.setAdapter(adapter);
        // Delete mode lists the group's members; every other mode lists the user's friends.
        if (getIntent().getBooleanExtra("isDeleteGroupMember", false)) {
            loadMembers();
        } else {
            loadFriends();
        }
    }

    private void loadMembers() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    for (TeamMemberBean member : JSONUtils.getObject(api.responseData, TeamModel.class).getUserList()) {
                        // The current user is left out, so the list never offers to remove
                        // oneself.
                        if (!member.userId.equals(WxAppContext.getInstance().getCurrentUserId())) {
                            friends.add(new Friend(member.userId, member.nickname, member.head_img_url));
                            adapter.add(member.nickname);
                        }
                    }
                }
            }
        }).getTeamDetail(getIntent().getStringExtra("GroupId"));
    }

    private void loadFriends() {
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // The friends sit in the reply's "data" array.
                    ArrayList<FriendBean> beans = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "data", null), FriendBean.class);
                    // Both collections are cleared together so their indexes stay matched after a
                    // reload.
                    friends.clear();
                    adapter.clear();
                    for (FriendBean bean : beans) {
                        Friend friend = new Friend(bean.friend_id, bean.nickname, bean.head_img_url);
                        // Each loaded friend is also stored in the local friend store before being
                        // listed.
                        SealUserInfoManager.getInstance().addFriend(friend);
                        friends.add(friend);
                        adapter.add(bean.nickname);
                    }
                }
            }
        }).seachAllFriend();
    }

    @Override
    protected void goNext() {
        super.goNext();
        ArrayList<Friend> chosen = new ArrayList<>();
        // Checked states are keyed by row position; for friends A, B and C with rows 0 and 2
        // ticked, chosen becomes [A, C].
        SparseBooleanArray checked = list_friends.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                chosen.add(friends.get(i));
            }
        }
        // With nothing ticked the screen stays open and only shows a toast.
        if (chosen.isEmpty()) {
            ToastManager.manager.show("请选择联系人");
            return;
        }
        // createGroup is checked first; if none of the three extras is set, the selection is not
        // used.
        if (getIntent().getBooleanExtra("createGroup", false)) {
            Intent intent = new Intent(this, CreateGroupFriendActivity.class);
            intent.putExtra("GroupMember", chosen);
            startActivity(intent);
            // This picker is closed once the group-creation screen takes over.
            finish();
        } else if (getIntent().getBooleanExtra("isAddGroupMember", false)) {
            changeMembers(chosen, false);
        } else if (getIntent().getBooleanExtra("isDeleteGroupMember", false)) {
            changeMembers(chosen, true);
        }
    }

    /** Adds the chosen users to the group GroupId, or removes them from it. */
    private void changeMembers(List<Friend> chosen, boolean remove) {
        // Joins the user ids with commas and no trailing separator, e.g. "u1,u2".
        StringBuilder ids = new StringBuilder();
        for (Friend friend : chosen) {
            ids.append(ids.length() == 0 ? "" : ",").append(friend.getUserId());
        }
        TeamModel model = new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // On error the screen stays open, and the caller gets no RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        if (remove) {
            model.deleteMembers(ids.toString(), getIntent().getStringExtra("GroupId"));
        } else {
            // Adding members goes through agreeJoin with the same comma-joined ids.
            model.agreeJoin(ids.toString(), getIntent().getStringExtra("GroupId"));
        }
    }
}
