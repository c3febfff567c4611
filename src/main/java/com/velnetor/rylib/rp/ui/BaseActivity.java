package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.widget.ActionBarView;

import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;

/**
 * Base of the red-packet screens: sets the layout, then initView, initListener and initData; clicks go to
 * onClick(int). The IM vendor token (URL-encoded) that the server accepts is kept in rongCloudToken; a screen
 * opened without one asks the IM for it.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public static String rongCloudToken = "";
    protected ActionBarView actionBarView;
    protected Context context;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public void onClick(int viewId) {
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        requestToken(null);
        initView();
        initListener();
        initData(savedInstanceState);
    }

    /** Fetches the vendor token when none is kept and the IM is connected; then runs done (may be null). */
    public static void requestToken(final Runnable done) {
        if (StringUtil.isNotEmpty(rongCloudToken) || RongIMClient.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                try {
                    if (StringUtil.isNotEmptyAndNull(token)) {
                        rongCloudToken = URLEncoder.encode(token, "UTF-8");
                        HttpManager.getToken(CurrentUser.getUserId(), rongCloudToken, CurrentUser.getName(),
                                CurrentUser.getUserIcon(), false);
                        if (done != null) done.run();
                    }
                } catch (Exception e) {
                    rongCloudToken = "";
                    LogUtil.e("token", e);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.i("获得token失败" + errorCode);
            }
        });
    }
}
