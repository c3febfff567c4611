/*
 * Bill screen with two AccountRecordFragment tabs, income and expense, shown in the pager that
 * BaseNavPagerActivity provides.
 */
package com.ws.wsplus.ui.mine.micron;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ws.wsplus.ui.mine.fragment.AccountRecordFragment;

import foundation.base.activity.BaseNavPagerActivity;

import java.util.ArrayList;

public class AccountRecordActivity extends BaseNavPagerActivity {
    private AccountRecordFragment inFragment;
    private AccountRecordFragment outFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("账单");
    }

    @Override
    protected String[] getTitles() {
        // Titles are matched to fragments by position, so this order must stay the same as in
        // fragmentClasses.
        return new String[]{"收入", "支出"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Type 1 feeds the first tab and type 2 the second.
        inFragment = AccountRecordFragment.getInstance(1);
        outFragment = AccountRecordFragment.getInstance(2);
        fragments.add(inFragment);
        fragments.add(outFragment);
        return fragments;
    }
}
