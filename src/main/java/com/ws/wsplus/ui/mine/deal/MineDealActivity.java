/*
 * Shows the user's deals as two pager tabs. Each tab is a DealListFragment built for one DealType.
 * getTitles and fragmentClasses list the tabs in the same order, 卖家 first and then 买家, so that
 * each title lines up with its fragment when the two lists are paired.
 */
package com.ws.wsplus.ui.mine.deal;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ws.wsplus.enums.DealType;
import com.ws.wsplus.ui.mine.fragment.DealListFragment;

import foundation.ToastManager;
import foundation.base.activity.BaseNavPagerActivity;

import java.util.ArrayList;

public class MineDealActivity extends BaseNavPagerActivity{

    private DealListFragment sellFragment,buyFragment;
    @Override
    protected String[] getTitles() {
        return new String[]{"我是卖家","我是买家"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        ArrayList<Fragment> array=new ArrayList<>();
        sellFragment=DealListFragment.getDealFragment(DealType.卖家);
        buyFragment=DealListFragment.getDealFragment(DealType.买家);

        array.add(sellFragment);
        array.add(buyFragment);
        return array;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的交易");
        showBack();
    }

    /**
     * Runs the base behavior and then only shows a toast. No query is made here.
     */
    @Override
    protected void goNext() {
        super.goNext();
        ToastManager.manager.show("查询卖家和卖家的交易信息");
    }
}
