/*
 * Registers an account with a phone number, SMS code and password, and for a third-party login
 * also links the openId and platform type. onCreate reads loginType from the launching extras and,
 * when it is 1, the openId and type as well. The send button checks the phone, requests a code
 * with argument 1 and starts a countdown when the server accepts. Submit validates every field,
 * then register sends either empty link values or the stored openId and type. On success it closes
 * the activities AppManager tracks and opens LoginActivity.
 */
package com.ws.wsplus.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.AppManager;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.CountDownHelper;
import foundation.helper.RegularHelper;
import foundation.helper.UIHelper;
import foundation.util.StringUtil;
import foundation.widget.editext.ClearableEditText;

import org.droidparts.annotation.inject.InjectView;

public class RegisterActivity extends BaseActivity {
    @InjectView(id = R.id.edt_tel_phone)
    private ClearableEditText mEdtPhone;
    @InjectView(id = R.id.edt_code)
    private ClearableEditText mEdtCode;
    @InjectView(id = R.id.updata_new_password_ed)
    private ClearableEditText mUpdataNewPasswordEd;
    @InjectView(id = R.id.updata_new_password_again_ed)
    private ClearableEditText mUpdataNewPasswordEdAgain;
    @InjectView(id = R.id.btn_send)
    private TextView mTxtSend;

    private CountDownHelper helper;
    /**
     * Platform type passed from LoginActivity; set only when loginType is 1.
     */
    private int type;
    /**
     * Third-party id passed from LoginActivity; set only when loginType is 1, otherwise null.
     */
    private String openId;
    private int inputLenth;
    private int loginType;  //登陆类型

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_reg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题
        setTitle("用户注册");
        //登陆方式
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing loginType means a plain
        // phone registration.
        loginType = bundle.getInt("loginType");
        // openId and type are read only for loginType 1, the one case where LoginActivity puts
        // them in the bundle.
        if (loginType == 1){
            openId = bundle.getString("openId");
            type = bundle.getInt("type");
        }
        showBack();
        // 监听
        inputListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send://发送验证码
                if (checkInput(true)) {
                    sendSMS();
                }
                break;
            case R.id.updata_ok_password_btn://提交
                if (checkInput(false)) {
                    register();
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        showLoading();
        UserModel userModel = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    ToastManager.manager.show("注册成功！");
                    //关闭所有界面
                    AppManager.finishAllActivity();
                    UIHelper.startActivity(mContext, LoginActivity.class);
                }
            }
        });
        // loginType 0 sends empty openId and type; otherwise the type is converted by
        // concatenation, for example 2 becomes "2".
        if (loginType == 0){
            userModel.register(getPhone(), getPassword(), getCode(), "", "");
        }else {
            userModel.register(getPhone(), getPassword(), getCode(), openId, type+"");
        }

    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        showLoading();
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    startCountDown();
                }
            }
        }).sendSMS(getPhone(), 1);
    }

    /**
     * 发送验证码成功后倒计时
     */
    private void startCountDown() {
        helper = new CountDownHelper(mTxtSend, "发送验证码", "剩余", 60, 1);
        helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
            @Override
            public void finish() {
                mTxtSend.setText("发送验证码");
            }
        });

        helper.start();
    }

    /**
     * 输入则监听
     */
    private void inputListener() {
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.updata_ok_password_btn).setOnClickListener(this);
        // 输入达到16位时提示
        mUpdataNewPasswordEd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLenth = mUpdataNewPasswordEd.getText().length();
                // Fires only when the length equals 16 exactly; input is not truncated here.
                if (inputLenth == 16) {
                    showToast("密码长度不能超过16位");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private String getPassword() {
        return mUpdataNewPasswordEd.getText().toString();
    }

    private String getPasswordAgain() {
        return mUpdataNewPasswordEdAgain.getText().toString();
    }

    private String getPhone() {
        return mEdtPhone.getText().toString();
    }

    private String getCode() {
        return mEdtCode.getText().toString();
    }

    /**
     * phoneOnly true checks only the phone, for sending a code. phoneOnly false also requires the code, the
     * password and the repeated password, in that order, and the two passwords to match.
     */
    private Boolean checkInput(boolean phoneOnly) {
        if (StringUtil.isEmpty(getPhone())) {
            ToastManager.manager.show("请输入手机号");
            mEdtPhone.requestFocus();
            return false;
        }
        if (!RegularHelper.isMobileNO(getPhone())) {
            ToastManager.manager.show("手机号输入不正确");
            mEdtPhone.requestFocus();
            return false;
        }
        if (!phoneOnly) {
            if (StringUtil.isEmpty(getCode())) {
                showToast("请输入验证码");
                mUpdataNewPasswordEd.setFocusable(true);
                return false;
            }
            if (StringUtil.isEmpty(getPassword())) {
                showToast("请输入新密码");
                mUpdataNewPasswordEd.setFocusable(true);
                return false;
            }
            if (StringUtil.isEmpty(getPasswordAgain())) {
                showToast("请再次输入新密码");
                mUpdataNewPasswordEd.setFocusable(true);
                return false;
            }
            // Compared last, after every field is known to be non-empty, using exact
            // case-sensitive String.equals.
            if (!getPassword().equals(getPasswordAgain())) {
                showToast("两次密码输入不一致");
                return false;
            }
        }
        return true;
    }
}
