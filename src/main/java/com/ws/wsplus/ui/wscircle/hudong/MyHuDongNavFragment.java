/*
 * Builds a two-page pager of HuDongFragment instances, one for 我的互动 and one for 我的转发, whose titles
 * come from getTitles in the same order. updateCategory sends a category id to whichever pages
 * exist.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ws.wsplus.enums.HudongType;

import foundation.base.fragment.BaseNavPagerFragment;

import java.util.ArrayList;

public class MyHuDongNavFragment extends BaseNavPagerFragment {
    /**
     * Null until fragmentClasses runs, which is why updateCategory checks each one.
     */
    private HuDongFragment myHuDong, myZhuanFa;

    public void updateCategory(String categoryId) {
        if (myHuDong != null) {
            myHuDong.updateCategory(categoryId);
        }
        if (myZhuanFa != null) {
            myZhuanFa.updateCategory(categoryId);
        }
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"我的互动", "我的转发"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        // Each call makes new instances and overwrites both fields, so updateCategory reaches only
        // the pair from the latest call.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        myHuDong = HuDongFragment.getNewInstance(HudongType.我的互动);
        myZhuanFa = HuDongFragment.getNewInstance(HudongType.我的转发);
        fragments.add(myHuDong);
        fragments.add(myZhuanFa);
        return fragments;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pages are built when the activity is created. Index 0 of the fragments matches index
        // 0 of the titles.
        this.setPageAdapter(fragmentClasses(), getTitles());
    }
}
