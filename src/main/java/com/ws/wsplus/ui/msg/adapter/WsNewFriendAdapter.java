/*
 * Backs an expandable list from two parallel lists supplied by the caller: group names and, at the
 * same index, that group's member list. The caller keeps ownership of both lists, so the adapter
 * shows whatever they hold when the list asks for views. Each group row shows the name, the member
 * count and an arrow icon that changes with the expanded state. Each child row shows a member's
 * round avatar and nickname.
 */
package com.ws.wsplus.ui.msg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.TeamMemberBean;

import foundation.imageloder.GlideImageLoader;

import java.util.List;

/**
 * Groups are team names with their member count; children are the team's members (avatar and nickname).
 * groupNames.get(i) heads children.get(i).
 */
public class WsNewFriendAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final List<String> groupNames;
    private final List<List<TeamMemberBean>> children;

    public WsNewFriendAdapter(Activity activity, List<String> groupNames, List<List<TeamMemberBean>> children) {
        this.activity = activity;
        this.groupNames = groupNames;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        // The names list decides how many groups exist, so children needs at least as many entries
        // or getChildrenCount fails for the later groups.
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TeamMemberBean> members = children.get(groupPosition);
        // A group whose member list is null shows as empty with a count of 0.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds below returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is passed in; otherwise the recycled row's
        // fields are simply overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_item_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(groupNames.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(getChildrenCount(groupPosition)));
        ((ImageView) convertView.findViewById(R.id.iv_right)).setImageResource(isExpanded ? R.drawable.kkkkk : R.drawable.right_uu);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ws_contact, parent, false);
        }
        TeamMemberBean member = children.get(groupPosition).get(childPosition);
        // The avatar is loaded as a circle, and the default face resource is used while it loads
        // or if it fails.
        GlideImageLoader.create((ImageView) convertView.findViewById(R.id.iv_user_head)).loadCircleImage(member.head_img_url, R.mipmap.widget_default_face);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(member.nickname);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that child click listeners on the list are called.
        return true;
    }
}
