/*
 * Shows the members of one group in a grid, with an extra tile for inviting members and, when the
 * viewer created the group, a tile for removing them. The group id comes from the "targetId" extra
 * that launch sets. getGroupMembers asks TeamModel.getTeamDetail for the group and keeps the
 * parsed TeamModel in its callback. It marks the viewer as creator when their id equals the
 * group's user_id and then installs a new GridAdapter. The adapter reads isCreator and detailModel
 * from the activity, so both are set before it is built. The add and remove tiles start
 * SelectGroupFriendActivity for a result, and any RESULT_OK reply reloads the whole group.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.AppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.DemoGridView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.TeamModel;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class AllGroupMemberActivity extends BaseActivity {

    /**
     * Set to true once the loaded group's user_id matches the current user and never set back
     * here; it decides whether the grid gets one or two extra tiles.
     */
    private boolean isCreator = false;  // 是否是创建者

    private String fromConversationId;
    private DemoGridView mGridView;
    private String userId;
    private List<TeamMemberBean> userList;
    /**
     * Last parsed group detail; the add and remove tiles read its id to tell the picker which
     * group to change.
     */
    private TeamModel detailModel;

    /**
     * Callers pass the group's id, which onCreate reads back under the same "targetId" key.
     */
    public static void launch(Context context,String targetId){
        Intent intent = new Intent(context, AllGroupMemberActivity.class);
        intent.putExtra("targetId",targetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("查看全部成员");

        fromConversationId = getIntent().getStringExtra("targetId");
        mGridView = (DemoGridView)findViewById(R.id.gridview);
        userId = WxAppContext.getInstance().getCurrentUserId();
        getGroupMembers();
    }

    private void getGroupMembers() {
        TeamModel teamModel = new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)){
                    detailModel = JSONUtils.getObject(api.responseData, TeamModel.class);
                    if (detailModel != null){
                        // Checked before the adapter is created because getCount and getView read
                        // isCreator on every layout pass.
                        if (userId.equals(detailModel.user_id)){
                            isCreator = true;
                        }
                        userList = detailModel.getUserList();
                        // With a missing or empty member list no adapter is set, so the grid keeps
                        // what it showed before, or stays blank on first load.
                        if (userList != null && userList.size() > 0){
                            GridAdapter adapter = new GridAdapter(mContext, userList);
                            mGridView.setAdapter(adapter);
                        }
                    }
                }
            }
        });
        teamModel.getTeamDetail(fromConversationId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes, 100 from the add tile and 101 from the remove tile, land here; any
        // RESULT_OK refetches the group instead of patching the list, and other results change
        // nothing.
        if (resultCode == RESULT_OK) {
            getGroupMembers();
        }
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_all_group_member);
    }

    /**
     * Member tiles come first, then the add tile, then, for the creator only, the remove tile
     * last, so positions past the member count stand for action tiles rather than list entries.
     */
    private class GridAdapter extends BaseAdapter {
        private List<TeamMemberBean> list;
        Context context;

        public GridAdapter(Context context, List<TeamMemberBean> list) {

            // Caps the grid at 30 members: a list of 31 or more is cut to its first 30, e.g. 45
            // members show 30 member tiles; subList gives a view backed by the original list.
            if (list.size() >= 31) {
                this.list = list.subList(0, 30);

            } else {
                this.list = list;
            }

            this.context = context;
        }

        /**
         * One extra slot for the add tile, plus one for the remove tile when the viewer is the
         * creator; e.g. 30 members give 31 tiles for others and 32 for the creator.
         */
        public int getCount() {
            if(isCreator){
                return list.size() + 2;
            }else {
                return list.size() + 1;
            }


        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so each branch below sets its own text, image and click listener
            // rather than relying on what the reused view held.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, parent, false);
            }

            SelectableRoundedImageView imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_avatar);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);

            // Tested first so that, for the creator, the last slot becomes the remove tile; with
            // 30 members, position 31 is remove and position 30 is add.
            if(position == getCount() -1 && isCreator){
                textView.setText("");
                badge_delete.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_jian);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除群成员
                        Intent intent = new Intent(AllGroupMemberActivity.this, SelectGroupFriendActivity.class);
                        intent.putExtra("isDeleteGroupMember", true);
                        intent.putExtra("GroupId", detailModel.id);
                        startActivityForResult(intent, 101);
                    }
                });

            }else if(isCreator && position == getCount() -2 || !isCreator && position == getCount() -1){
                // The add tile is second to last for the creator and last for everyone else; &&
                // binds tighter than ||, so the condition splits into exactly these two cases.
                textView.setText("");
                badge_delete.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_jia);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加群成员
                        Intent intent = new Intent(AllGroupMemberActivity.this, SelectGroupFriendActivity.class);
                        intent.putExtra("isAddGroupMember", true);
                        intent.putExtra("GroupId", detailModel.getId());
                        startActivityForResult(intent, 100);
                    }
                });

            }else{
                TeamMemberBean bean = list.get(position);
                // A locally stored friend's display name takes precedence; the group nickname is
                // used when there is no such friend or the display name is empty.
                Friend friend = SealUserInfoManager.getInstance().getFriendByID(bean.userId);

                if(friend != null && !TextUtils.isEmpty(friend.getDisplayName())){
                    textView.setText(friend.getDisplayName());
                } else {
                    textView.setText(bean.nickname);
                }

                ImageLoader.getInstance().displayImage(bean.head_img_url,imageView, AppContext.getOptions());
                // Member avatars get an empty listener, which replaces any add or remove listener
                // left on a recycled view.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            return convertView;
        }

        public void updateListView(List<TeamMemberBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }
}
