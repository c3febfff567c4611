package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * Base of the wallet screens: sets the layout, then initView, initListener and initData (given the intent's
 * extras); onToken when the vendor token comes only after that. userId is the IM user, thirdToken the vendor
 * token the red-packet screens use.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TitleBar titleBar;
    protected Activity context;
    protected String userId;
    protected String thirdToken;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    protected void initData(Bundle bundle) {
    }

    protected void onToken() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityStack.getInstance().add(this);
        userId = CurrentUser.getUserId();
        thirdToken = com.velnetor.rylib.rp.ui.BaseActivity.rongCloudToken;
        com.velnetor.rylib.rp.ui.BaseActivity.requestToken(new Runnable() {
            @Override
            public void run() {
                thirdToken = com.velnetor.rylib.rp.ui.BaseActivity.rongCloudToken;
                onToken();
            }
        });
        setContentView(getLayoutId());
        initView();
        initListener();
        initData(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
