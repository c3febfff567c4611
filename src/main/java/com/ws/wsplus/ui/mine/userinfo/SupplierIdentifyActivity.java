/*
 * Shows a fixed supplier-identity screen with a title and a confirm button, and both the confirm
 * button and the back arrow close the activity.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

public class SupplierIdentifyActivity extends BaseActivity {
    @InjectView(click = true, id = R.id.done)
    TextView mDone;
    @InjectView(id = R.id.tv_title)
    TextView mTitle;
    @InjectView(click = true, id = R.id.iv_title_back)
    ImageView mBack;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_suppiler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        mTitle.setText("供货身份");
        mDone.setText("确定");
    }

    /**
     * Handles clicks here without calling super.onClick, and both handled views simply finish the
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.done:
                this.finish();
                break;
        }
    }

}
