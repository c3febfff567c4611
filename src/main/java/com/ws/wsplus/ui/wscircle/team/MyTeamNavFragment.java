/*
 * Builds a two-tab pager of the user's teams: those they created and those they joined. Each tab
 * is a WsTeamFragment for the team chat type. onActivityCreated builds fresh fragments and pairs
 * them with the titles by position.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ws.wsplus.enums.ChatType;
import com.ws.wsplus.enums.TeamType;

import foundation.base.fragment.BaseNavPagerFragment;

import java.util.ArrayList;

/**
 * 我的团队
 */

public class MyTeamNavFragment extends BaseNavPagerFragment {
    private WsTeamFragment joinFragment;
    private WsTeamFragment createFragment;

    @Override
    protected String[] getTitles() {
        // Titles are matched to fragments by position, so this order must follow fragmentClasses:
        // created first, joined second.
        return new String[]{"我创建的团队", "我加入的团队"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        createFragment = WsTeamFragment.getNewInstance(TeamType.我创建的团队,ChatType.团队);
        joinFragment = WsTeamFragment.getNewInstance(TeamType.我加入的团队,ChatType.团队);
        fragments.add(createFragment);
        fragments.add(joinFragment);
        return fragments;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedState) {
        super.onActivityCreated(savedState);
        // fragmentClasses runs again on each call, so the fields always point to the fragments
        // most recently handed to the adapter.
        setPageAdapter(fragmentClasses(), getTitles());
    }
}
