/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. The send
 * button checks only the phone, asks UserModel for a code with argument 2, and starts a countdown
 * on the send button when the server accepts. The submit button checks all three fields, then
 * calls getForgetpwd; on success it shows a toast and opens LoginActivity. onCreate must call
 * inputListener, because that is where the click listeners feeding onClick are attached.
 */
package com.ws.wsplus.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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

public class PwdActivity extends BaseActivity {
    @InjectView(id = R.id.edt_tel_phone)
    private ClearableEditText mEdtPhone;
    @InjectView(id = R.id.edt_code)
    private ClearableEditText mEdtCode;
    @InjectView(id = R.id.updata_new_password_ed)
    private ClearableEditText mUpdataNewPasswordEd;
    @InjectView(id = R.id.btn_send)
    private TextView mTxtSend;

    /**
     * Replaced by a new helper on each successful code request.
     */
    private CountDownHelper helper;
    /**
     * Length of the new-password field, updated on every text change.
     */
    private int inputLenth;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_pwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题
        setTitle("忘记密码");
        showBack();
        // 监听
        inputListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send://发送验证码
                // Passing true limits validation to the phone number, since no code or password
                // exists yet.
                if (checkInput(true)) {
                    sendSMS();
                }
                break;
            case R.id.updata_ok_password_btn://提交
                if (checkInput(false)) {
                    updatePassword();
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePassword() {
        showLoading();
        // The callback hides loading before checking the result, so the spinner closes on both
        // success and error.
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    ToastManager.manager.show("密码更新成功！");
                    // Opens the login screen; this activity is not finished in the shown code.
                    UIHelper.startActivity(mContext, LoginActivity.class);
                }
            }
        }).getForgetpwd(getPhone(), getPassword(), getCode());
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
        }).sendSMS(getPhone(), 2);
    }

    /**
     * 发送验证码成功后倒计时
     */
    private void startCountDown() {
        // Builds the countdown on the send button with the send label, the remaining-time prefix
        // and arguments 60 and 1.
        helper = new CountDownHelper(mTxtSend, "发送验证码", "剩余", 60, 1);
        helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
            @Override
            public void finish() {
                // Restores the send label when the countdown's finish listener fires.
                mTxtSend.setText("发送验证码");
            }
        });

        helper.start();
    }

    /**
     * 输入则监听
     */
    private void inputListener() {
        // The click listeners live here, so onClick only receives clicks once onCreate has run
        // this method.
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.updata_ok_password_btn).setOnClickListener(this);
        // 输入达到16位时提示
        mUpdataNewPasswordEd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLenth = mUpdataNewPasswordEd.getText().length();
                // Tests equality, not a limit: the toast fires each time the length becomes
                // exactly 16, for example on typing the 16th character or deleting from 17 to 16,
                // and longer input is not blocked by this code.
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

    private String getPhone() {
        return mEdtPhone.getText().toString();
    }

    private String getCode() {
        return mEdtCode.getText().toString();
    }

    /**
     * phoneOnly true checks only the phone, for sending a code. phoneOnly false also requires the code and
     * the new password. The check order decides which message appears first.
     */
    private Boolean checkInput(boolean phoneOnly) {
        if (StringUtil.isEmpty(getPhone())) {
            ToastManager.manager.show("请输入手机号");
            mEdtPhone.requestFocus();
            return false;
        }
        // The format check runs only after the empty check, so an empty field gets the
        // enter-number message rather than the invalid-number one.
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
        }
        return true;
    }

}
