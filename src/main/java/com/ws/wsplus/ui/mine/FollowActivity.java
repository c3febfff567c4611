/*
 * Shows the user's follow lists as three pages under titles supplied to the base pager activity.
 * getTitles and fragmentClasses return the same number of items in the same order, and each
 * FollowFragment is built with the index of its title, from 0 to 2.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ws.wsplus.ui.mine.fragment.FollowFragment;

import foundation.base.activity.BaseNavPagerActivity;

import java.util.ArrayList;

public class FollowActivity extends BaseNavPagerActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的关注");
		showBack();
	}

	@Override
	protected String[] getTitles() {
		return new String[]{"微甩货","微团队","我要代理"};
	}

	@Override
	protected ArrayList<Fragment> fragmentClasses() {
		ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
		Fragment fragment1 = FollowFragment.getFollowFragment(0);
		Fragment fragment2 = FollowFragment.getFollowFragment(1);
		Fragment fragment3 = FollowFragment.getFollowFragment(2);

		fragmentArrayList.add(fragment1);
		fragmentArrayList.add(fragment2);
		fragmentArrayList.add(fragment3);

		return fragmentArrayList;
	}
}
