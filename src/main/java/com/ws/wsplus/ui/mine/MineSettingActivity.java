/*
 * Shows the settings screen and routes taps on its rows through one onClick. The rows open the
 * about screen, notification settings and password change, ask the Bugly upgrade module for a
 * newer version, confirm and clear the cache, or log out. Logging out finishes the activities
 * tracked by AppManager, starts the login screen and then clears the session through WxAppContext.
 * showVersionDialog builds a centered dialog sized from the screen width, and cleanDialog builds
 * the cache confirmation.
 */
package com.ws.wsplus.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.AppManager;

import com.tencent.bugly.beta.Beta;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.commom.widget.DeleteDialog;
import com.ws.wsplus.ui.login.LoginActivity;
import com.ws.wsplus.ui.mine.password.MineModifyPswActivity;
import com.ws.wsplus.utils.Utils;

import foundation.base.activity.BaseActivity;
import foundation.helper.UIHelper;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity{

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("设置");
        showBack();
        findViewById(R.id.txt_message).setOnClickListener(this);
        findViewById(R.id.txt_set_password).setOnClickListener(this);
        findViewById(R.id.txt_clear).setOnClickListener(this);
        findViewById(R.id.txt_about).setOnClickListener(this);
        findViewById(R.id.txt_version).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first for every click, before the id switch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.txt_about:
                readyGo(MineAboutActivity.class);
                break;
            case R.id.txt_clear://清除缓存
                cleanDialog();
                break;
            case R.id.txt_message:
                startActivity(new Intent(this, MineMsgNotifyActivity.class));
                break;
            case R.id.txt_set_password:
                UIHelper.startActivity(mContext, MineModifyPswActivity.class);
                break;
            case R.id.txt_version:
                // Hands the version check to Tencent Bugly's Beta module, which decides whether to
                // offer an update.
                Beta.checkUpgrade();
                break;
            case R.id.tv_logout://退出登录
                // Tracked activities are finished before LoginActivity starts, so the login screen
                // is not among those closed; the session is cleared afterwards.
                AppManager.finishAllActivity();
                UIHelper.startActivity(mContext, LoginActivity.class);
                WxAppContext.getInstance().loginOut();
                break;
        }
    }
    /**
     * 版本信息对话框
     */
    public void showVersionDialog() {
        //1.dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_setting_version);
        //2.window
        Window dialogWindow = dialog.getWindow();
        //2.1 trans background
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        //2.2 set width
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes the screen width divided by 1.08, about 92.6 percent; a 1080 px wide
        // screen gives roughly 1000 px.
        lp.width = (int) (Utils.getScreenWidth(this)/1.08);
        dialog.getWindow().setAttributes(lp);
        //2.3 set gravity
        dialogWindow.setGravity(Gravity.CENTER);
        //3. dismiss
        dialog.setCanceledOnTouchOutside(true);//点击用户区域后dialog消失
        //4.show
        dialog.show();
    }

    /**
     * Cancel only dismisses the dialog; OK dismisses it and then clears the app cache, so nothing
     * is cleared without confirmation.
     */
    private void cleanDialog() {
        final DeleteDialog dialog = new DeleteDialog(this);
        dialog.buildSetContent("确认清除缓存数据吗？");
        dialog.buildCancleActivity(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
            }
        });
        dialog.buildOkActivity(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                UIHelper.clearAppCache(true);
            }
        });
        dialog.getDialog().show();
    }

}
