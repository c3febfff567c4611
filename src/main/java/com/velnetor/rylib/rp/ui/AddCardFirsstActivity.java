/*
 * Reached from the card-number screen when the server returned isAuthentication "0". It shows the
 * checked card, collects holder name, ID number and phone, requests an SMS code, then binds the
 * card with the code the user types into a reusable VerificationCodeDialog. Both network calls
 * take bankNo and bankCardNo from the "resultObj" response, and the bind also needs codeModel from
 * the code request. A successful bind stores lastPayType and lastCardNum, returns RESULT_OK so the
 * calling screen closes too, and opens the password-setting screen.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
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

import android.content.Intent;

public class AddCardFirsstActivity extends BaseActivity {

    private TextView mTv_bankname;
    FloatingLabelTextView mFtv_username;
    FloatingLabelTextView mFtv_identityno;
    FloatingLabelTextView mFtv_phone;
    private TextView mTv_protocol;
    private Button mBtn_next;

    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card_first;
    }

    /**
     * Filled from the "resultObj" extra in initData. Both requests read bankNo and bankCardNo from
     * it.
     */
    SubmitCardNumModel submitCardnoResp = null;
    /**
     * Created on the first sendCode4 call and kept, so later sends reuse the same dialog and its
     * submit listener.
     */
    VerificationCodeDialog dialog = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String tip = getString(R.string.next_step_tip);

        // The red span runs from the length of the fixed prefix literal to the end of the tip.
        // This relies on the tip string starting with exactly that prefix, so only the text after
        // it is highlighted.
        SpannableString protocolText = new SpannableString(tip);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));

        protocolText.setSpan(redSpan,
                "点击下一步视为您同意".length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(protocolText);

        submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            // Shows the bank name followed by the last four digits in full-width parentheses. For
            // example, a card ending in 1234 shows as bankName（1234）.
            mTv_bankname.setText(submitCardnoResp.bankName + "（" + submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length() - 4, submitCardnoResp.bankCardNo.length()) + "）");

            mFtv_username.setText(submitCardnoResp.realName);
            mFtv_identityno.setText(submitCardnoResp.identityNo);

            mFtv_username.focus(true);
            mFtv_identityno.focus(true);
            mFtv_phone.focus(true);
        }

        // The name and ID may already be filled from the response, so the keyboard opens on the
        // phone field.
        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());

    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mTv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol screen is opened with FLAG_ACCOUNT_OPEN under its TAG key.
                startActivity(new Intent(AddCardFirsstActivity.this, UnionPayProtocolActivity.class).putExtra(UnionPayProtocolActivity.TAG, UnionPayProtocolActivity.FLAG_ACCOUNT_OPEN));
            }
        });

        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: name, then ID, then phone. The first failure shows its
                // toast and stops. Name and ID are trimmed before checking, but the phone is not.
                if (StringUtil.isEmpty(mFtv_username.getText().toString().trim())) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.name_tip));
                    return;
                }
                if (!StringUtil.isIDCard(mFtv_identityno.getText().toString().trim())) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.idcard_tip));
                    return;
                }
                if (!StringUtil.isMobile(mFtv_phone.getText().toString())) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.phone_tip));
                    return;
                }
                sendCode4();
            }
        });

    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);

        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mFtv_username = (FloatingLabelTextView) findViewById(R.id.ftv_username);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }


    /**
     * Builds the dialog on the first call, using the current phone number. On later calls it only
     * updates the dialog's phone number, and only when the trimmed field is non-empty. The phone
     * is then checked again before any request is sent.
     */
    final void sendCode4() {
        if (null == dialog) {
            dialog = new VerificationCodeDialog(this, mFtv_phone.getText().toString());

            dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void onClick(View v, String code) {
                    submitCode(code);
                }
            });
        } else {
            if (StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim()))
                dialog.refreshPhoneNum(mFtv_phone.getText().toString());
        }
        if (!StringUtil.isMobile(mFtv_phone.getText().toString())) {
            ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.phone_hint));
            return;
        }
        TaskUtil.excuteAsyncTask(new NetProcessTask(
                this, new INetCallbackImpl() {

            @Override
            public Object doInBackground(int requestType,
                                         Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                // Sends the trimmed name and ID, the untrimmed phone, and the bank and card
                // numbers from the first step's response.
                return HttpManager.sendCode(CurrentUser.getUserId(), rongCloudToken, mFtv_username.getText().toString().trim(), mFtv_identityno.getText().toString().trim(),
                        submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
            }

            @Override
            public void onPostExecute(int requestType,
                                      Object resultObject) {
                super.onPostExecute(requestType, resultObject);
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null result and a result of the wrong type are both reported as a network
                // error.
                if (resultObject == null || !(resultObject instanceof CodeModel)) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }

                // kept for the bind request, which needs the mobile token
                codeModel = (CodeModel) resultObject;
                if (codeModel.isSuccess()) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, "验证码发送成功");
                    // On success the dialog is told the code was sent. It is shown only if not
                    // already visible, so a resend while it is open does not show it twice.
                    dialog.sendCodeSuc();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    // On failure the server's respmsg is shown and the dialog is left as it is.
                    ToastUtil.showToast(AddCardFirsstActivity.this, codeModel.respmsg);
                }

            }
        }, null));
    }

    CodeModel codeModel;

    /**
     * The code must be exactly six characters, and an empty code gets its own message. For
     * example, "12345" gives the format error, and "" or null gives the empty message.
     */
    final void submitCode(final String code) {
        if (code == null || code.length() == 0) {
            ToastUtil.showToast(context, getString(R.string.verify_code_empty));
            return;
        } else if (code.length() != 0 && code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string
                    .verify_code_error));
            return;
        }
        // The keyboard is hidden before the bind request starts.
        KeyboardUtil.hideKeyboard(this);
        TaskUtil.excuteAsyncTask(new NetProcessTask(
                this, new INetCallbackImpl() {

            @Override
            public Object doInBackground(int requestType,
                                         Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                // codeModel is non-null here because the code dialog, the only caller of
                // submitCode, is shown only after a successful sendCode. The bind sends the typed
                // name and ID number, the same ones the code request sent.
                return HttpManager.bindCard(CurrentUser.getUserId(), rongCloudToken, codeModel.mobileToken, mFtv_username.getText().toString().trim(), mFtv_identityno.getText().toString().trim(),
                        submitCardnoResp.bankNo, submitCardnoResp.bankCardNo
                        , mFtv_phone.getText().toString(),
                        code);
            }

            @Override
            public void onPostExecute(int requestType,
                                      Object resultObject) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null result or a result that is not a BaseModel counts as a network error, and
                // the dialog stays open for another try.
                if (resultObject == null || !(resultObject instanceof BaseModel)) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }

                BaseModel model = (BaseModel) resultObject;

                // A successful bind dismisses the dialog before leaving this screen.
                if (model.isSuccess()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string
                            .bind_card_suss));
                    // Stores pay type 5 and the bound card number under the "lastPayType" and
                    // "lastCardNum" keys.
                    SPManager.getInstance().putInt(AddCardFirsstActivity.this, "lastPayType",
                            5);
                    SPManager.getInstance().putString(AddCardFirsstActivity.this, "lastCardNum",
                            submitCardnoResp.bankCardNo);
                    // RESULT_OK is set before finish so that it reaches the card-number screen,
                    // whose handler for request 261 then finishes as well.
                    setResult(RESULT_OK);
                    startActivity(new Intent(AddCardFirsstActivity.this, SettingPswdActivity
                            .class));
                    finish();
                } else {
                    ToastUtil.showToast(AddCardFirsstActivity.this, model.respmsg);
                }
            }

        }, null));
    }

    @Override
    public void onClick(int id) {
        // Going back sets no result, so the card-number screen stays open.
        if (id == R.id.iv_back) {
            finish();
        }
    }

}
