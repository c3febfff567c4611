/*
 * Binds a two-level list in which each GroupData is a header row, and the TeamModel list at the
 * same index of childData supplies that header's child rows, so the two lists must line up by
 * position. Header rows show the group name, the number of teams under it and an icon for the
 * expanded state. Child rows show a round portrait and the team name, and a tap opens a RongIM
 * group chat for that team. Both row kinds reuse inflated views through holders stored in the view
 * tag.
 */
package com.ws.wsplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.GroupData;
import com.ws.wsplus.bean.circle.TeamModel;

import foundation.imageloder.GlideImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<GroupData> groupData;
    private List<List<TeamModel>> childData;

    public MyExpandableListViewAdapter(Context context, List<GroupData> groupData, List<List<TeamModel>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups, so the other methods are not asked for any
        // position.
        return groupData != null ? groupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // childData needs an entry for every group position, or get() throws; a null entry counts
        // as zero children.
        return childData != null && childData.get(groupPosition) != null ? childData.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and the child id ignores the group, so children (0,2) and (1,2)
        // both get id 2.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // A view is inflated and its holder built only when the list has no recycled row;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item_list, parent, false);
            holder = new GroupViewHolder();
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        GroupData data = groupData.get(groupPosition);
        if (data != null) {
            holder.tv_group_name.setText(data.getName());
        }
        // Shows the child count as text, for example "3" for three teams, and "0" when the child
        // list or its entry is null.
        if (childData == null) {
            holder.tv_num.setText("0");
        }else {
            List<TeamModel> teams = childData.get(groupPosition);
            if (teams != null) {
                holder.tv_num.setText(teams.size() + "");
            }else {
                holder.tv_num.setText("0");
            }
        }

        // The icon follows the expanded state on every bind, so a recycled header never keeps the
        // icon of its earlier group.
        if (isExpanded) {
            holder.iv_right.setImageResource(R.drawable.kkkkk);
        }else {
            holder.iv_right.setImageResource(R.drawable.right_uu);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat, parent, false);
            holder = new ChildViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder)convertView.getTag();
        }

        // When the entry or the team is null, nothing is set, and a recycled row keeps the
        // portrait, name and listener it was last bound with.
        List<TeamModel> data = childData.get(groupPosition);
        if (data != null) {
            TeamModel teamModel = data.get(childPosition);
            if (teamModel != null) {
                GlideImageLoader.create(holder.iv_head).loadCircleImage(teamModel.portrait_uri, R.mipmap.widget_default_face);
                holder.tv_group_name.setText(teamModel.group_name);
                // A new listener is set on each bind and replaces the earlier one, so the tap
                // always opens the team now shown in the row.
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIM.getInstance().startGroupChat(context, teamModel.id, teamModel.group_name);
                    }
                });
            }
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the looked-up child views so each bind skips findViewById.
     */
    private static class GroupViewHolder {
        private TextView tv_group_name,tv_num;
        private ImageView iv_right;
    }

    private static class ChildViewHolder {
        private TextView tv_group_name;
        private ImageView iv_head;
        private LinearLayout ll_root;
    }

}
