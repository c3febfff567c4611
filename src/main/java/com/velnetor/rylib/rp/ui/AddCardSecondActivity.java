/*
 * Second step of adding a bank card: it shows the card details passed from the previous screen,
 * takes a phone number, requests a verification code and then binds the card with that code. The
 * next button checks the phone and calls sendCode4. The code dialog's callbacks lead either to a
 * resend or to submitCode. submitCode needs the mobile token saved in codeModel by an earlier
 * send-code response. On a successful bind the card is saved as the last payment choice and the
 * activity finishes with RESULT_OK.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.SPManager;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;
import com.velnetor.rylib.rp.widget.VerificationCodeDialog;

public class AddCardSecondActivity extends BaseActivity {

    private Button mBtn_next_step2;// 下一步
    FloatingLabelTextView mFtv_phone;
    private TextView mTv_username;// 用户名
    private TextView mTv_identityno;// 身份证
    private TextView mTv_cardname;
    private TextView mTv_protocol;//银联协议
    /**
     * Card details read from the "resultObj" extra in initData; both the send-code and bind
     * requests take the name, ID number, bank number and card number from here.
     */
    SubmitCardNumModel submitCardnoResp=null;
    /**
     * Created on the first sendCode4 call and then reused, so later resends update this same
     * dialog instead of opening a new one.
     */
    VerificationCodeDialog dialog = null;
    /**
     * Set from every CodeModel response; its mobileToken is sent along with the bind request in
     * submitCode.
     */
    CodeModel codeModel;



    /**
     * 4要素发送验证码
     */
    final void sendCode4() {
        // The listener is attached only when the dialog is created, so its resend callback
        // re-enters this method and takes the else branch, which updates the phone number shown in
        // the dialog.
        if (dialog == null) {
            dialog = new VerificationCodeDialog(AddCardSecondActivity.this, mFtv_phone.getText().toString());
            dialog.setOnClickListener(new onDialogClickListener() {
                @Override
                public void onComplete(String result) {
                    submitCode(result);
                }

                @Override
                public void onSendCodeNetWork() {
                    sendCode4();
                }
            });
        } else {
            if (StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())) {
                dialog.refreshPhoneNum(mFtv_phone.getText().toString().trim());
            }
        }
        String phoneStr = mFtv_phone.getText().toString();

        // The request is not sent for an empty phone, but the dialog may already have been created
        // above.
        if (phoneStr == null || phoneStr.isEmpty() || phoneStr.length() == 0) {
            ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.phone_hint));
            return;
        }

        TaskUtil.excuteAsyncTask(new NetProcessTask(AddCardSecondActivity.this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.sendCode(CurrentUser.getUserId(), rongCloudToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
            }

            @Override
            public void onPostExecute(int taskId, Object result) {
                super.onPostExecute(taskId, result);
                DialogDisplay.getInstance().dialogCloseLoading(context);

                if (result != null && result instanceof CodeModel) {
                    codeModel = (CodeModel) result;
                    // The dialog is shown only after a successful send, and show() is skipped on a
                    // resend because the dialog is already open.
                    if (codeModel.isSuccess()) {
                        ToastUtil.showToast(AddCardSecondActivity.this, "验证码发送成功");
                        dialog.sendCodeSuc();
                        if (!dialog.isShowing())
                            dialog.show();
                    } else {
                        ToastUtil.showToast(AddCardSecondActivity.this, codeModel.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            }
        }, null));
    }

    /**
     * 4要素绑卡
     */
    final void submitCode(final String code) {
        if (code == null || code.length() == 0) {
            ToastUtil.showToast(context, getString(R.string.verify_code_empty));
            return;
        }
        // Empty codes are rejected above, so only a code of exactly six characters gets past this
        // check.
        if (code.length() == 0 || code.length() == 6) {
        } else {
            ToastUtil.showToast(context, getString(R.string.verify_code_error));
            return;
        }

        KeyboardUtil.hideKeyboard(this);
        TaskUtil.excuteAsyncTask(new NetProcessTask(AddCardSecondActivity.this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.bindCard(CurrentUser.getUserId(), rongCloudToken, codeModel.mobileToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString(), code);
            }

            @Override
            public void onPostExecute(int taskId, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (result != null && result instanceof BaseModel) {
                    BaseModel bindCard = (BaseModel) result;
                    // On success the dialog closes and two preferences are saved, pay type 5 under
                    // "lastPayType" and the trimmed card number under "lastCardNum", before
                    // RESULT_OK reports the bind to the caller.
                    if (bindCard.isSuccess()) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.bind_card_suss));
                        SPManager.getInstance().putInt(AddCardSecondActivity.this, "lastPayType", 5);
                        SPManager.getInstance().putString(AddCardSecondActivity.this, "lastCardNum", submitCardnoResp.bankCardNo.trim());
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtil.showToast(AddCardSecondActivity.this, bindCard.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }

            }
        }, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card_second;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String yinlian_protocol = getString(R.string.next_step_tip);
        SpannableString spannableString = new SpannableString(yinlian_protocol);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // The red span starts right after the length of the literal prefix and runs to the end of
        // next_step_tip, so only the protocol text that follows the prefix is colored.
        spannableString.setSpan(foregroundColorSpan, "点击下一步视为您同意".length(), yinlian_protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(spannableString);

        submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");

        // With no extra the detail views stay empty and submitCardnoResp stays null.
        if (submitCardnoResp != null) {
            mTv_username.setText(submitCardnoResp.realName);
            mTv_identityno.setText(StringUtil.replace(submitCardnoResp.identityNo));
            // Keeps the last four digits, so a card number ending in 1234 under bank name B shows
            // as "B(1234)". substring throws if the number has fewer than four characters.
            String bankCardNum = submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length() - 4, submitCardnoResp.bankCardNo.length());
            mTv_cardname.setText(submitCardnoResp.bankName + "(" + bankCardNum + ")");
            mFtv_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());

    }


    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mTv_protocol.setOnClickListener(new ProtocolViewClick(context, Constant.UNION_DL_PROTO));

        mBtn_next_step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the phone format before any dialog or request is made, so sendCode4 only
                // runs on a number that StringUtil.isMobile accepts.
                if (!StringUtil.isMobile(mFtv_phone.getText().toString())) {
                    ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.phone_tip));
                } else {
                    sendCode4();
                }

            }
        });
    }

    @Override
    public void initView() {
        // Fills the view fields that initData and initListener use, so those fields are null until
        // this runs.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_username = (TextView) findViewById(R.id.tv_username);
        mTv_identityno = (TextView) findViewById(R.id.tv_identityno);
        mTv_cardname = (TextView) findViewById(R.id.tv_cardname);

        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next_step2 = (Button) findViewById(R.id.btn_next_step2);
    }

    @Override
    public void onClick(int id) {
        // Only the back arrow is handled, and it closes the screen without setting a result.
        if (id == R.id.iv_back) {
            finish();
        }

    }

}
