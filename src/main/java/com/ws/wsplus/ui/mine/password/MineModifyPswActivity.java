/*
 * Resets a password by phone: the user requests an SMS code, then submits the phone, the code and
 * a new password typed twice. Clicks on the send and confirm buttons both go through onClick,
 * which runs checkInput in one of two modes before calling sendSMS or updatePassword. Each request
 * goes through its own UserModel, whose callback hides the loading indicator and acts only when
 * ApiHelper.filterError accepts the response. A successful code request starts a countdown on the
 * send button, and a successful update calls AppManager.finishAllActivity and then opens
 * LoginActivity.
 */
package com.ws.wsplus.ui.mine.password;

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
import com.ws.wsplus.ui.login.LoginActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.CountDownHelper;
import foundation.helper.RegularHelper;
import foundation.helper.UIHelper;
import foundation.util.StringUtil;
import foundation.widget.editext.ClearableEditText;

import org.droidparts.annotation.inject.InjectView;

/**
 * 修改密码
 */
public class MineModifyPswActivity extends BaseActivity {

    @InjectView(id = R.id.btn_send)//发送验证码按钮
    private TextView mTxtSend;
    /**
     * Replaced by a new instance each time startCountDown runs, and null until the first
     * successful code request.
     */
    private CountDownHelper helper;

    @InjectView(id = R.id.edt_code)
    private ClearableEditText mEdtCode;

    @InjectView(id = R.id.edt_tel_phone)//输入手机号
    private ClearableEditText mEdtPhone;

    @InjectView(id = R.id.updata_new_password_ed)//输入新密码
    private ClearableEditText mUpdataNewPasswordEd;

    @InjectView(id = R.id.updata_new_password_again_ed)//再次输入新密码
    private ClearableEditText mUpdataNewPasswordEdAgain;


    /**
     * Rewritten with the new-password field's length on every text change, and read only inside
     * that watcher.
     */
    private int inputLenth;//输入字符串的长度


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_modify_psw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        showBack(); //返回按钮
        // onClick is reached only through the listeners registered here, so without this call
        // neither button responds.
        inputListener(); //密码输入监听
    }

    @Override
    public void onClick(View v) {
        // With true, checkInput looks only at the phone before a code is requested. With false, it
        // looks at every field before the change is submitted.
        switch (v.getId()) {
            case R.id.btn_send:
                if (checkInput(true)) {
                    sendSMS();
                }
                break;
            case R.id.updata_ok_password_btn:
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
        // The callback calls hideLoading before checking the response, so the indicator is cleared
        // whatever filterError decides.
        showLoading();
        UserModel model = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi response) {
                hideLoading();
                if (ApiHelper.filterError(response)) {
                    ToastManager.manager.show("密码更新成功！");
                    // Runs only after filterError accepts the response. Activities are closed
                    // through AppManager before LoginActivity is started.
                    AppManager.finishAllActivity();
                    UIHelper.startActivity(mContext, LoginActivity.class);
                }
            }
        });
        // Reads the same field values that checkInput(false) has just passed, because the two
        // calls run one after the other on the same click.
        model.updatePassword(getPhone(), getPassword(), getCode());
    }


    /**
     * 获取验证码
     */

    private void sendSMS() {
        showLoading();
        UserModel model = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi response) {
                hideLoading();
                if (ApiHelper.filterError(response)) {
                    // The countdown starts only on success, so a failed request leaves the send
                    // button's text as it was.
                    startCountDown();
                }
            }
        });
        model.sendSMS(getPhone(), 3);
    }


    /**
     * 开始倒计时
     */

    private void startCountDown() {
        helper = new CountDownHelper(mTxtSend, "发送验证码", "剩余", 60, 1);
        helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
            @Override
            public void finish() {
                // Puts the send label back on the button when the countdown ends.
                mTxtSend.setText("发送验证码");
            }
        });
        helper.start();
    }



    /**
     * 输入框监听事件
     */


    private void inputListener() {
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.updata_ok_password_btn).setOnClickListener(this);
        mUpdataNewPasswordEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLenth = mUpdataNewPasswordEd.getText().length();
                // Fires only when the length is exactly 16. Typing the 16th character shows the
                // toast, while 15 or 17 characters show nothing.
                if (inputLenth == 16) {
                    showToast("密码长度不能超过16位");
                }
            }

            @Override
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
     * Checks fields in a fixed order and stops at the first empty or invalid one, showing a toast
     * for it. With isSendSms true only the phone is checked. Otherwise code, new password and
     * repeated password must also be non-empty, and the repeat must equal the new password. Never
     * returns null.
     */
    private Boolean checkInput(boolean isSendSms) {
        // Every branch assigns isCheck, and only the two innermost success paths set it to true.
        boolean isCheck = false;
        if (StringUtil.isEmpty(getPhone())) {
            ToastManager.manager.show("请输入手机号");
            mEdtPhone.requestFocus();
            isCheck = false;
        } else {
            // The phone's format is checked by RegularHelper.isMobileNO, and only once the phone
            // is known to be non-empty.
            if (!RegularHelper.isMobileNO(getPhone())) {
                ToastManager.manager.show("手机号输入不正确");
                mEdtPhone.requestFocus();
                isCheck = false;
            } else {
                if (!isSendSms) {
                    if (StringUtil.isEmpty(getCode())) {
                        showToast("请输入验证码");
                        isCheck = false;
                        mUpdataNewPasswordEd.setFocusable(true);
                    } else {
                        if (StringUtil.isEmpty(getPassword())) {
                            showToast("请输入新密码");
                            isCheck = false;
                            mUpdataNewPasswordEd.setFocusable(true);
                        } else {
                            if (StringUtil.isEmpty(getPasswordAgain())) {
                                showToast("请再次输入新密码");
                                isCheck = false;
                                mUpdataNewPasswordEd.setFocusable(true);
                            } else if (!getPassword().equals(getPasswordAgain())) {
                                showToast("两次密码输入不一致");
                                isCheck = false;
                                mUpdataNewPasswordEd.setFocusable(true);
                            } else {
                                isCheck = true;
                            }
                        }
                    }
                } else {
                    isCheck = true;
                }
            }
        }
        // The primitive is autoboxed into the Boolean return type and unboxed again in onClick's
        // if conditions.
        return isCheck;
    }
}
