/*
 * Checks the user's six-digit payment password with the server before opening another wallet
 * screen. The launcher passes a destination code in the intent extras, and initData reads it back.
 * The password grid enables the next button only at six characters. onNext sends the password,
 * with the inherited user id and token, to the server. If the check passes, the activity opens the
 * chosen screen and closes; if it fails, it shows the server message and clears the grid.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.widget.TitleBar;
import com.velnetor.rylib.wallet.widget.passwordview.GridPasswordView;

/**
 * 密码校验页面
 */
public class PwdCheckActivity extends BaseActivity {
    private Button btn_next;
    GridPasswordView gpv_pswd;

    /**
     * 校验通过后的去向：2.设置支付密码；1.身份认证
     */
    int fromKey;

    /**
     * Stores fromKey under the "fromKey" extra that initData reads back, so the key string must
     * match on both sides.
     */
    public static void intent(Activity activity, int fromKey) {
        Intent intent = new Intent(activity, PwdCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_pwd_check;
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("密码校验");
        // With no extras, fromKey stays 0, so a passed check matches neither branch in onNext and
        // the screen simply closes.
        if (bundle != null) {
            fromKey = bundle.getInt("fromKey");
        }
    }

    @Override
    public void initListener() {

        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
        gpv_pswd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Enables the button only at exactly six characters; for example, five typed
                // digits leave it disabled.
                btn_next.setEnabled(psw.length() == 6);
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_next = (Button) findViewById(R.id.btn_next);
        gpv_pswd = (GridPasswordView) findViewById(R.id.gpv_pswd);

        // Opens the soft keyboard on the grid's edit text so the user can type at once.
        KeyboardUtil.popInputMethod(gpv_pswd.getEditText());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_next) {
            onNext();
        }
    }

    final void onNext() {
        String pwd = gpv_pswd.getPassWord();
        // Checks again for an empty password or one not six characters long before any network
        // call, and shows a generic error toast instead.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.pwd_error));
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
        HttpManager.checkPwd(userId, thirdToken, pwd, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onFail(String msg) {
                // Each callback path closes the loading dialog that was opened before the request,
                // including the null-model path in onSuccess.
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }

            @Override
            public void onSuccess(CheckPwdModel checkPwdModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (checkPwdModel == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }

                if (checkPwdModel.isSuccess()) {
                    // For code 2, passes 3 and the server's valiToken to the pay-password screen;
                    // for code 1, opens identity authentication with 3.
                    if (fromKey == 2) {
                        SetPayPwdActivity.intent(PwdCheckActivity.this, 3, checkPwdModel.valiToken);
                    } else if (fromKey == 1) {
                        IdentityAuthenActivity.intent(context, 3);
                    }
                    finish();
                } else {
                    ToastUtil.showToast(context, checkPwdModel.respmsg);
                    // Clears the grid so the user can enter the password again after the server
                    // rejects it.
                    gpv_pswd.clearPassword();
                }
            }
        });
    }

}
