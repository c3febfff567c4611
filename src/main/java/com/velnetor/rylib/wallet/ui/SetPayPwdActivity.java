/*
 * Collects a six-digit pay password and sends it with HttpManager.setPwd, together with whichever
 * proof the starting screen put in the extras. The two intent helpers decide that proof: one
 * carries the valiToken, the other the name and ID number, so the fields not given arrive as null.
 * A successful reply shows a toast and closes the screen. A server refusal shows its respmsg and a
 * network failure a generic message; both leave the screen open for another try.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.widget.passwordview.GridPasswordView;

/**
 * Sets a new pay password: after the old one was checked (fromKey 3) or the owner proved who they are (6), with
 * the server's valiToken; or the first time, with the owner's name and ID (4).
 */
public class SetPayPwdActivity extends BaseActivity {
    private GridPasswordView gpv_pswd;
    private Button btn_next;
    private String valiToken, name, idCard;

    /**
     * For fromKey 3 or 6: carries the valiToken from an earlier password or identity check.
     */
    public static void intent(Activity activity, int fromKey, String valiToken) {
        activity.startActivity(new Intent(activity, SetPayPwdActivity.class).putExtra("fromKey", fromKey)
                .putExtra("valiToken", valiToken));
    }

    /**
     * For fromKey 4, the first setting: no token, only the name and ID number.
     */
    public static void intent(Activity activity, String name, String idCard, int fromKey) {
        activity.startActivity(new Intent(activity, SetPayPwdActivity.class).putExtra("fromKey", fromKey)
                .putExtra("name", name).putExtra("idCard", idCard));
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleBar);
        gpv_pswd = findViewById(R.id.gpv_pswd);
        btn_next = findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.set_pay_pwd_title));
        valiToken = bundle.getString("valiToken");
        name = bundle.getString("name");
        idCard = bundle.getString("idCard");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next) {
            String pwd = gpv_pswd.getPassWord();
            // GridPasswordView caps input at six digits, so this only rejects shorter entries; for
            // example, "12345" shows a toast and sends nothing.
            if (pwd.length() != 6) {
                ToastUtil.showToast(context, getString(R.string.pwd_error));
                return;
            }
            HttpManager.setPwd(userId, thirdToken, valiToken, name, idCard, pwd, new ModelHttpCallBack<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    // isSuccess separates a server refusal, which still arrives in onSuccess, from
                    // a transport failure, which arrives in onFail.
                    if (model.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.set_pwd_succ));
                        finish();
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            });
        }
    }
}
