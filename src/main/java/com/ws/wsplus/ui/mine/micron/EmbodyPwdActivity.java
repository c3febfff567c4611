/*
 * Final step of a withdrawal: takes the card id and amount from DepositActivity's extras, asks for
 * a six-character payment password and posts card id, amount, password and user id to the
 * withdrawal endpoint. A result code of 0 opens the withdrawal result page and closes this screen;
 * any other code shows the server's result_info and keeps the screen open for another attempt.
 */
package com.ws.wsplus.ui.mine.micron;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 提现密码验证并提交提现
 */
public class EmbodyPwdActivity extends BaseActivity {

    /**
     * Views are bound with findViewById in onCreate rather than injected, so they stay null until
     * that point.
     */
    private TextView tv_complete;
    private EditText et_pwd;
    private String creditCardId;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("添加密码");
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen toasts and finishes, but onCreate still binds the views;
        // creditCardId stays null, so doDeposit sends nothing.
        if (bundle != null) {
            creditCardId = bundle.getString("creditCardId");
            money = bundle.getDouble("money");
        } else {
            ToastManager.manager.show("数据错误！");
            finish();
        }

        tv_complete = (TextView) findViewById(R.id.tv_complete);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        initClick();
    }

    private void initClick() {
        // Routed to this activity's onClick, which dispatches on the view id.
        tv_complete.setOnClickListener(this);
    }

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_add_bank_card_pwd);
    }

    private String getPwd() {
        return et_pwd.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_complete:
                // Only the trimmed length is checked: exactly six characters pass, while "12345"
                // or "1234567" are rejected.
                if (TextUtils.isEmpty(getPwd()) || getPwd().length() != 6) {
                    ToastManager.manager.show("请填写6位数字密码");
                } else {
                    pushData(getPwd());
                }
                break;
        }
    }


    /**
     * The password goes with the withdrawal as "payment"; the server checks it and answers a wrong
     * one with an error whose result_info is shown.
     */
    private void pushData(final String pwd) {
        doDeposit(pwd);
    }

    private void doDeposit(String pwd) {
        // No request is sent when the card id is null or empty.
        if (StringUtil.isNotEmpty(creditCardId)) {
            JSONObject params = new JSONObject();
            try {
                params.put("creditCardId", creditCardId);
                params.put("money", money);
                params.put("payment", pwd);
                params.put("userId", WxAppContext.getInstance().getCurrentUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            XHttpRequest.doPostRequest(params, SeverUrl.DEPOSIT, "withdrawals", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    try {
                        JSONObject node = new JSONObject(result);
                        int code = node.getInt("result");
                        // Code 0 opens the type-2 result page and closes this screen.
                        if (code == 0) {
                            readyGoSuccess(DepositSuccessActivity.class);
                            finish();
                        } else {
                            ToastManager.manager.show(node.getString("result_info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Unlike the version in DepositActivity, this one also finishes the activity after starting
     * the result page.
     */
    protected void readyGoSuccess(Class<?> clazz) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        readyGo(clazz, bundle);
        finish();
    }
}
