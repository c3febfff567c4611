/*
 * Builds the two-tab pager of MyGroupFragment instances, 群聊 first and 团队 second, with titles that
 * match that order by index. The adapter is set in onActivityCreated from fresh instances built by
 * fragmentClasses.
 */
package com.ws.wsplus.ui.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ws.wsplus.enums.ChatType;

import foundation.base.fragment.BaseNavPagerFragment;

import java.util.ArrayList;

public class NavGroupTeamFragment extends BaseNavPagerFragment {

    private MyGroupFragment groupFragment,teamFragment;

    @Override
    protected String[] getTitles() {
        return new String[]{"我的群聊", "我的团队"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        ArrayList<Fragment> list = new ArrayList<>();
        groupFragment = MyGroupFragment.getInstance(ChatType.群聊);
        teamFragment = MyGroupFragment.getInstance(ChatType.团队);
        list.add(groupFragment);
        list.add(teamFragment);
        return list;
    }


    /**
     * fragmentClasses builds new fragments and reassigns both fields on every call, so it is
     * called here only once per activity creation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageAdapter(fragmentClasses(),getTitles());
    }
}
