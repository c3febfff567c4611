/*
 * Shows the signed-in user's interactions with two tabs above one 我的互动-mode HuDongFragment. A tab
 * click sets the title and posts a ZhuanFaEventType: "1" for the forwards tab and "0" for the
 * interactions tab. The fragment handles it by switching its request and row layout and reloading
 * from page 1. setHuDongViewColor disables the selected tab, so a disabled view takes no clicks
 * and tapping the active tab posts nothing. onActivityResult passes a picked category to
 * navFragment when that field is set.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.event.ZhuanFaEventType;
import com.ws.wsplus.enums.HudongType;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;

public class MyHuDongActivity extends BaseActivity {

    /**
     * Only read in onActivityResult, which skips it while it is null.
     */
    private MyHuDongNavFragment navFragment;
    @InjectView(id = R.id.ll_zhuanfa, click = true)
    private LinearLayout ll_zhuanfa;
    @InjectView(id = R.id.ll_hudong, click = true)
    private LinearLayout ll_hudong;
    @InjectView(id = R.id.v_line4)
    private View v_line4;
    @InjectView(id = R.id.v_line5)
    private View v_line5;
    @InjectView(id = R.id.ll_view)
    private View ll_view;

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_my_hudong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的互动");
        ll_view.setVisibility(View.VISIBLE);
        // The fragment starts with type "0", which matches the interactions tab being selected on
        // the next lines.
        this.replaceFragment(R.id.fram_content, HuDongFragment.getNewInstance(HudongType.我的互动));
        ll_hudong.setEnabled(false);
        setHuDongViewColor(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_zhuanfa:
                setTitle("我的转发");
                // The fragment receives the event on the main thread and reloads page 1 with type
                // "1".
                EventBus.getDefault().post(new ZhuanFaEventType("1"));
                setHuDongViewColor(false);
                break;
            case R.id.ll_hudong:
                setTitle("我的互动");
                setHuDongViewColor(true);
                EventBus.getDefault().post(new ZhuanFaEventType("0"));
                break;
        }
    }

    /**
     * true selects the interactions tab and false selects the forwards tab. The selected tab is
     * disabled and the other enabled, and the accent colour moves to that tab's underline: v_line4
     * for interactions, v_line5 for forwards.
     */
    private void setHuDongViewColor(boolean isHudong) {
        if (isHudong) {
            ll_zhuanfa.setEnabled(true);
            ll_hudong.setEnabled(false);
            ll_hudong.setBackgroundColor(getResources().getColor(R.color.white));
            v_line4.setBackgroundColor(getResources().getColor(R.color.color_FD5670));
            v_line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            ll_zhuanfa.setEnabled(false);
            ll_hudong.setEnabled(true);
            ll_zhuanfa.setBackgroundColor(getResources().getColor(R.color.white));
            v_line4.setBackgroundColor(getResources().getColor(R.color.white));
            v_line5.setBackgroundColor(getResources().getColor(R.color.color_FD5670));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Expects the same "bundle" extra holding a "model" as the category picker returns.
            Bundle b = data.getBundleExtra("bundle");
            MainBusinessTypeModel model = (MainBusinessTypeModel) b.getSerializable("model");
            String categoryId = model.id;
            if (navFragment != null) {
                // navFragment.updateCategory passes the id to each of its child fragments, and
                // each of them reloads page 1.
                navFragment.updateCategory(categoryId);
            }
        }
    }
}
