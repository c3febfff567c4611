/*
 * Sets the payment password that BankCardActivity asks for before a card can be added. Tapping
 * complete checks the trimmed input length and calls pushData, which posts the user id and the
 * password under the payment key to the user-update endpoint. On success it opens
 * AddBankCardInfoActivity and finishes, so going back from the card form skips this screen.
 */
package com.ws.wsplus.ui.mine.micron;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 描述：添加密码
 */
public class AddBankCardPwdActivity extends BaseActivity {
    @InjectView
    private EditText et_pwd;
    @InjectView(id = R.id.tv_complete, click = true)
    private TextView tv_complete;
    @InjectView(id = R.id.tv_forget_pswd, click = true)
    private TextView tv_forget_pswd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("添加密码");
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_add_bank_card_pwd);
    }

    private String getPwd() {
        return et_pwd.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_complete:
                // Only the length is checked. For example, "12345" gets the prompt and "123456" is
                // sent.
                if (TextUtils.isEmpty(getPwd()) || getPwd().length() != 6) {
                    ToastManager.manager.show("请填写6位数字密码");
                } else {
                    // payment is the same field that BankCardActivity.getUserData reads to decide
                    // whether this screen is needed.
                    pushData("payment", getPwd());
                }
                break;
            case R.id.tv_forget_pswd:
                ToastManager.manager.show("忘记密码，没接口");
                break;
        }
    }

    private void pushData(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException from either put is printed, and the request is still sent with
            // whatever was added.
            jsonObject.put("id", WxAppContext.getInstance().getCurrentUserId());
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XHttpRequest.doPostRequest(jsonObject, SeverUrl.UPDATE_USER_INFO, "user", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                // Success, error and cancel each dismiss this activity's loading dialog;
                // onFinished only logs.
                LoadDialog.dismiss(AddBankCardPwdActivity.this);
                ToastManager.manager.show("操作成功");
                readyGo(AddBankCardInfoActivity.class);
                AddBankCardPwdActivity.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(AddBankCardPwdActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(AddBankCardPwdActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });
    }
}
