/*
 * Shows the wallet owner's name and ID number under a title bar whose back button closes the
 * screen. The text views start empty: initData sets only the title, and the details appear when
 * updateUserInfo is called.
 */
package com.velnetor.rylib.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.StringUtil;

/** The wallet owner's details: real name and (masked) ID number. */
public class AccountInfoActivity extends BaseActivity {
    private TextView tv_name, tv_id_card;

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_account_info;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleBar);
        tv_name = findViewById(R.id.tv_name);
        tv_id_card = findViewById(R.id.tv_id_card);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.account_info_title));
    }

    @Override
    public void onClick(View v) {
        // iv_back is the TitleBar's back view; clicks from any other view are ignored.
        if (v.getId() == R.id.iv_back) finish();
    }

    /** Shows the details the real-name screen just submitted. */
    public void updateUserInfo(String name, String idCard) {
        tv_name.setText(name);
        // Only the ID number goes through StringUtil.replace; the name is shown as given.
        tv_id_card.setText(StringUtil.replace(idCard));
    }
}
