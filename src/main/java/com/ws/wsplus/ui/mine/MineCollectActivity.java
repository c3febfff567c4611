/*
 * Shows the user's collections in three tabs, each one a MineCollectFragment. The titles from
 * getTitles and the fragments from fragmentClasses are matched by list position, so the two arrays
 * must stay in the same order.
 */
package com.ws.wsplus.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ws.wsplus.ui.mine.fragment.MineCollectFragment;

import foundation.base.activity.BaseNavPagerActivity;

import java.util.ArrayList;

public class MineCollectActivity extends BaseNavPagerActivity {

    /**
     * 启动页面
     * @param context
     */
    public static void launch(Context context, String mTargetId){
        // The target id is stored under "mTargetId", but nothing in this class reads it back.
        Intent intent = new Intent(context, MineCollectActivity.class);
        intent.putExtra("mTargetId", mTargetId);
        context.startActivity(intent);
    }

            @Override
    protected String[] getTitles() {
        return new String[]{ "微商圈", "微友圈","微甩货" };
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        ArrayList<Fragment> list = new ArrayList<>();
        // The order matches the titles: "微商圈" uses type 1, "微友圈" uses type 0 and "微甩货" uses type
        // 2.
        list.add(MineCollectFragment.getInstance(1));
        list.add(MineCollectFragment.getInstance(0));
        list.add(MineCollectFragment.getInstance(2));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
        showBack();
    }
}
