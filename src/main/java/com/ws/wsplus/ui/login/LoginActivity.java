/*
 * Handles sign-in, either with the phone and password fields or through QQ, WeChat or Weibo
 * authorization, and links to registration and password reset. A form login reads the fields and
 * calls UserModel.login with an empty openId and type. A third-party click sets loginType to 1 and
 * starts PlatformLoginEngine, whose onSuccess keeps the UserData and logs in with its id and type.
 * Both paths end in callback: success stores the user in WxAppContext and opens TabMainActivity,
 * while error code "3" opens RegisterActivity. loginType and userData are shared between the
 * clicks, the authorization callbacks and the server reply, so their values decide what
 * registration receives.
 */
package com.ws.wsplus.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.UserData;
import com.ws.wsplus.ui.main.TabMainActivity;
import com.ws.wsplus.utils.CheckAppUtils;
import com.ws.wsplus.utils.PlatformLoginEngine;
import com.ws.wsplus.utils.ToastUtils;
import com.yixia.camera.util.Log;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.UIHelper;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.editext.ClearableEditText;

import org.droidparts.annotation.inject.InjectView;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements ICallback1<BaseRestApi>, PlatformLoginEngine.PlatformResultListener {
    /**
     * Set before each request and read in callback to decide whether RegisterActivity gets the
     * openId; reset to 0 on cancel, on failure and after handing third-party data to registration.
     */
    private int loginType = 0; //0 为正常登陆;1为第三方登陆
    /**
     * Authorization result kept from onSuccess until an unregistered-account reply forwards it to
     * RegisterActivity, after which it is cleared.
     */
    private UserData userData;

    /**
     * Created lazily on the first third-party click and reused for later ones.
     */
    private PlatformLoginEngine platformLoginEngine;

    @InjectView(id = R.id.et_login_userName)
    ClearableEditText etLoginUserName;
    @InjectView(id = R.id.et_login_pwd)
    ClearableEditText etLoginPwd;


    private String getUserName() {
        return etLoginUserName.getText().toString();
    }

    private String getUserPassword() {
        return etLoginPwd.getText().toString();
    }


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_pwd).setOnClickListener(this);
        findViewById(R.id.tv_reg).setOnClickListener(this);
        findViewById(R.id.login_by_qq).setOnClickListener(this);
        findViewById(R.id.login_by_wx).setOnClickListener(this);
        findViewById(R.id.login_by_wb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginType = 0;
                // Flag 1 selects the form branch, which ignores the empty userId and type
                // arguments.
                login("", "", 1);
                break;

            case R.id.login_by_qq:  //第三方登陆按钮点击
                // The installed-client check runs before loginType changes, so a missing app
                // leaves the state untouched; the Weibo case has no such check.
                if (!CheckAppUtils.isQQClientAvailable(this)) {
                    ToastUtils.showToast(this, "您还没有安装QQ，不能授权登录");
                    return;
                }
                loginType = 1;
                loginToThird(QQ.NAME);
                break;


            case R.id.login_by_wx:  //第三方登陆按钮点击
                if (!CheckAppUtils.isWeixinAvilible(this)) {
                    ToastUtils.showToast(this, "您还没有安装微信，不能授权登录");
                    return;
                }
                loginType = 1;
                loginToThird(Wechat.NAME);
                break;

            case R.id.login_by_wb:  //第三方登陆按钮点击
                loginType = 1;
                loginToThird(SinaWeibo.NAME);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_pwd:
                UIHelper.startActivity(mContext, PwdActivity.class);

                break;
            case R.id.tv_reg:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                // Only loginType travels on this path, not an openId or type.
                bundle.putInt("loginType", loginType);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }


    /**
     * 第三方登陆
     */
    private void loginToThird(String platform) {
        if (platformLoginEngine == null) {
            platformLoginEngine = new PlatformLoginEngine(this);
        }
        platformLoginEngine.startAuthorize(platform);
    }

    @Override
    public void onCancel() {
        Log.e("test", "第三方登录取消授权");
        loginType = 0;
    }

    @Override
    public void onFailure() {
        Log.e("test", "第三方登录授权失败");
        loginType = 0;
    }

    @Override
    public void onSuccess(UserData result) {
        Log.e("test", "第三方登录回调成功 UserId：" + result.getUserId() + "   用户名：" + result.getUserName() + "   类型type:" + result.getType());
        userData = result;
        // The numeric type becomes a string by concatenation, for example 1 becomes "1"; flag 2
        // selects the branch that sends the id and type instead of the fields.
        login(result.getUserId(), result.getType() + "", 2);

    }

    /**
     * Fails silently on an empty name or password, with no message, so login neither shows loading
     * nor sends a request.
     */
    private boolean checkInput() {
        if (StringUtil.isEmpty(getUserName())) {
            return false;
        }
        if (StringUtil.isEmpty(getUserPassword())) {
            return false;
        }
        return true;
    }

    private void login(String userId, String type, int flag) {
        // Any flag other than 1 skips field validation and sends only userId and type, with empty
        // name and password.
        if (flag == 1) {
            if (checkInput()) {
                showLoading();
                new UserModel(this).login(getUserName(), getUserPassword(), "", "");
            }
        } else {
            showLoading();
            new UserModel(this).login("", "", userId, type);
        }

    }

    @Override
    public void callback(BaseRestApi api) {
        hideLoading();
        if (ApiHelper.filterError(api)) {
            // Only replies tagged "userLogin" are handled; a successful reply with another tag
            // does nothing here.
            if (api.getTag().equals("userLogin")) {
                UserModel model = JSONUtils.getObject(api.responseData, UserModel.class);
                // The password is read from the field at reply time, so after a third-party login
                // it is whatever the field holds.
                WxAppContext.getInstance().onlogin(model, getUserPassword());
                // RongCloud errors are caught and printed, so the navigation below still runs
                // whether that call succeeds or throws.
                try {
                    if (!TextUtils.isEmpty(model.token))
                        WxAppContext.getInstance().loginRongCloud(model.token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readyGoThenKill(TabMainActivity.class);
            }

        } else {
            // The error code is compared as the string "3", which marks an unregistered account; a
            // request that failed before any reply has no code.
            if (api.code != null && api.code.getCode().equals(3 + "")) {      //没有注册的
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                // Both conditions are needed: userData comes from onSuccess and loginType 1 from a
                // third-party click, so a form login after a cancelled authorization takes the
                // else branch.
                if (userData != null && loginType == 1){    //第三方登陆且已取得授权信息时带上openId注册
                    bundle.putString("openId", userData.getUserId());
                    bundle.putInt("type", userData.getType());
                    bundle.putInt("loginType", loginType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Clearing both keeps a later form login from being treated as third-party.
                    userData = null;
                    loginType = 0;
                }else {
                    intent.putExtra("loginType", loginType + "");
                    bundle.putInt("loginType", loginType);
                    startActivity(intent);
                }
            }
        }
    }
}
