/*
 * Screen for sending a single red envelope: the user types an amount and an optional message, and
 * the screen checks the amount and then submits it. Each edit of the amount runs checkAmount,
 * which shows a tip, sets the field border and enables the submit button only for a valid amount,
 * and writes the amount rounded to two decimals into tv_amount. The submit button runs
 * requestInfo, which sends that shown amount, not the raw input, to the server. If no token is
 * held yet, requestInfo first gets one from the Rong IM client and only then runs the send task.
 * The server reply chooses the next screen: payment with a password check, payment without one, or
 * setting a payment password.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.TextWatcherAdapter;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;
import com.velnetor.rylib.rp.widget.ActionBarView;

import io.rong.imlib.RongIMClient;

import java.math.BigDecimal;
import java.net.URLEncoder;

/**
 * 类描述：发单个红包
 */
public class SendSingleEnvelopesActivity extends BaseSendActivity {
    String summary = "恭喜发财，大吉大利！";
    /**
     * Sent to the server as the envelope name with every single-envelope request.
     */
    String envelopeName = "云红包";
    EditText et_amount;
    EditText et_message;
    TextView tv_amount;
    private Button btn_putin;
    private TextView pop_message;
    private LinearLayout ll_amount_layout;


    @Override
    public int getLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout._activity_send_single_peak;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Server reply is used here only to report errors, as a toast with the server message or a
        // network error.
        getRpInfo();
    }

    @Override
    public void initListener() {
        // Back arrow clicks go to onClick(int), which finishes the activity.
        actionBarView.getIvBack().setOnClickListener(this);
        //监听金额
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button state and the shown amount always follow
                // the current text.
                checkAmount();
            }
        });

        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits whatever tv_amount shows; the button is only clickable after checkAmount
                // accepted the amount.
                requestInfo();
            }
        });
    }

    @Override
    public void initView() {

        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        pop_message = (TextView) findViewById(R.id.pop_message);
        // mutate() gives this view its own copy of the background drawable, so the alpha of 80
        // does not change other views that share the same drawable resource.
        pop_message.getBackground().mutate().setAlpha(80);
        pop_message.setVisibility(View.INVISIBLE);

        ll_amount_layout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        // Shown amount starts at 0.00 and is later rewritten only by checkAmount.
        tv_amount.setText("0.00");
        btn_putin = (Button) findViewById(R.id.btn_putin);

        KeyboardUtil.popInputMethod(et_amount);
        // Button stays disabled until checkAmount finds an amount between 0.01 and maxLimitMoney.
        DrawableUtil.setClickable(btn_putin, false);
    }

    @Override
    public void onBackPressed() {
        // Keyboard is hidden after the default back handling has started finishing the screen.
        super.onBackPressed();
        KeyboardUtil.hideInputMethod(this); //停止输入法
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Toasts only when the message length is exactly 25, so it fires once as the text reaches
        // that length, not for every character after it.
        et_message.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (s.toString().length() == 25) {
                    ToastUtil.showToast(SendSingleEnvelopesActivity.this, getString(R.string.red_envelope_blessing));
                }
            }
        });

    }

    /**
     * 校验金额
     */
    final void checkAmount() {
        String amountstr = et_amount.getText().toString();
        if (!StringUtil.isEmpty(amountstr)) {
            // Input such as ".5" is refused before it reaches BigDecimal and gets the error border
            // and a disabled button.
            if (amountstr.startsWith(".")) {
                showTips("请输入正确金额");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                DrawableUtil.setClickable(btn_putin, false);
                return;
            }

            // amountFlo is used for the range checks, while the exact BigDecimal is kept for the
            // rounded display.
            BigDecimal bigdecimal = new BigDecimal(amountstr);
            float amountFlo = bigdecimal.floatValue();
            // An amount of zero clears the tip and the red border and disables the button.
            if (amountFlo == 0) {
                closeTips();
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                DrawableUtil.setClickable(btn_putin, false);
            } else if (amountFlo < 0.01f) {
                showTips("单个红包金额不可低于0.01元");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                DrawableUtil.setClickable(btn_putin, false);
            } else if (amountFlo > maxLimitMoney) {
                showTips("单个红包金额不可超过" + StringUtil.formatMoney(maxLimitMoney) + "元");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                DrawableUtil.setClickable(btn_putin, false);
            } else {
                closeTips();
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                DrawableUtil.setClickable(btn_putin, true);
            }
            // A positive amount is shown rounded half up to two decimals, for example 12.345 is
            // checked as within the limit and shown as 12.35, and that value is what gets sent.
            if (amountFlo > 0) {
                BigDecimal bd = bigdecimal.setScale(2, BigDecimal.ROUND_HALF_UP);//设置成2位小数保留
                tv_amount.setText("" + bd);
                return;
            }
        } else {
            // Empty input clears the tip and border and disables the button, then falls through to
            // reset the shown amount to 0.00.
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            DrawableUtil.setClickable(btn_putin, false);
        }
        // Reached for an empty input or an amount of zero, so both show 0.00.
        tv_amount.setText("0.00");
    }

    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    private void getRpInfo() {
        // userid, username and usericon belong to the base activity and are passed as they stand.
        HttpManager.getRpInfo(userid, rongCloudToken, username, usericon, new INetCallbackImpl() {
            @Override
            public void onPostExecute(int what, Object response) {
                // Skips the toasts once the screen is closing.
                if (isFinishing()) {
                    return;
                }
                if (response != null && response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if (!model.isSuccess() && !TextUtils.isEmpty(model.respmsg)) {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 请求红包信息
     */
    final void requestInfo() {
        KeyboardUtil.hideKeyboard(this);
        final NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int what, Object... params) {
                // Loading dialog opened here is closed first in onPostExecute, before the
                // finishing check, so it is dismissed even when the screen is closing.
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                String msg = et_message.getText().toString().trim();
                // Empty or blank message falls back to the field's hint text as the envelope
                // message.
                if (!StringUtil.isNotEmpty(msg)) {
                    msg = et_message.getHint().toString();
                }
                Intent intent = getIntent();
                // Receiver id comes from the "TargetId" extra of the intent that opened this
                // screen.
                String targetId = intent.getStringExtra("TargetId");
                return HttpManager.sendSinglePeak(CurrentUser.getUserId(), rongCloudToken, tv_amount.getText().toString().trim(), msg, targetId, envelopeName);
            }

            @Override
            public void onPostExecute(int what, Object response) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (SendSingleEnvelopesActivity.this.isFinishing()) {
                    return;
                }
                Intent intent;
                RedEnvelopeModel headbean;
                boolean isVailPwd ;
                String msg;
                if (response != null && response instanceof RedEnvelopeModel) {
                    headbean = (RedEnvelopeModel) response;
                    if (headbean.isSuccess()) {
                        // isVailPwd "1" takes priority over bSetPwd; both lead to
                        // jumpPayTypeActivity except when only bSetPwd is "1", which opens the
                        // password setup screen instead.
                        if ("1".equals(headbean.isVailPwd)) {//需要输入支付密码
                            isVailPwd = true;
                            msg = et_message.getText().toString().trim();
                            String amount = tv_amount.getText().toString().trim();
                            jumpPayTypeActivity(headbean, msg, amount, 2, isVailPwd);
                        } else if ("1".equals(headbean.bSetPwd)) {//设置支付密码
                            intent = new Intent(SendSingleEnvelopesActivity.this, SettingPswdActivity.class);
                            startActivity(intent);
                        } else {//选择充值方式
                            isVailPwd = false;
                            msg = et_message.getText().toString().trim();
                            String amount = tv_amount.getText().toString().trim();
                            jumpPayTypeActivity(headbean, msg, amount, 2, isVailPwd);
                        }
                    } else {
                        ToastUtil.showToast(context, headbean.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }
            }
        }, null);
        // With no token held, the send task waits until a token has been fetched; with one it runs
        // at once.
        if (StringUtil.isEmpty(rongCloudToken)) {//EMPTY
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
            // Token can only be requested while the Rong IM client is connected; otherwise the
            // user gets a network error and nothing is sent.
            if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            if (StringUtil.isNotEmptyAndNull(s)) {
                                // Token is stored URL-encoded in UTF-8, registered through
                                // HttpManager.getToken, and only then is the send task started.
                                rongCloudToken = URLEncoder.encode(s, "UTF-8");
                                HttpManager.getToken(CurrentUser.getUserId(), rongCloudToken, CurrentUser.getName(), CurrentUser.getUserIcon(), false);
                                TaskUtil.excuteAsyncTask(task);
                            }
                        } catch (Exception e) {
                            // On an encoding or request failure the token is cleared, so the next
                            // submit tries to fetch one again.
                            rongCloudToken = "";
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.i("获得token失败" + errorCode);
                        // Clearing the token means the send task never runs for this tap.
                        rongCloudToken = "";
                    }
                });
            } else {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        } else {
            TaskUtil.excuteAsyncTask(task);
        }

    }

    /**
     * 显示提示信息
     */
    private void showTips(String tips) {
        // Tip stays visible for 2000 ms and is then cleared by the posted runnable.
        pop_message.setText(tips);
        pop_message.setVisibility(View.VISIBLE);
        Handler mHandle = new Handler();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop_message.setText("");
                pop_message.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

}
