/*
 * Collects a bank card number, checks it locally, submits it with the current user id and token
 * off the UI thread, and routes to one of two follow-up screens depending on the server's
 * isAuthentication flag. initView looks up the views into fields that initData and initListener
 * rely on, so it must run before them. Both follow-up screens are started for a result, and a
 * RESULT_OK from either one closes this screen as well, so the whole add-card flow exits together.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;

public class AddCardActivity extends BaseActivity {

    private TextView mTv_tips;
    private FloatingLabelTextView mFtv_cardno;
    private TextView mTv_support_banks;
    private Button mBtn_next_step1;

    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        // The template holds a "{XXX}" placeholder that is replaced with the realname extra. If
        // the extra is missing or empty, the template is shown unchanged, placeholder included.
        String tip = getString(R.string.card_name_tip);
        String realname = getIntent().getStringExtra("realname");

        if (realname != null && realname.length() > 0) {
            mTv_tips.setText(tip.replace("{XXX}", realname));
        } else {
            mTv_tips.setText(tip);
        }
        // Card numbers are digits only, so the numeric keyboard is requested.
        mFtv_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);

        KeyboardUtil.popInputMethod(mFtv_cardno.getEditText());
    }

    @Override
    public void initListener() {
        // The back icon goes through this activity's onClick(int), which finishes the screen.
        actionBarView.getIvBack().setOnClickListener(this);
        mTv_support_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddCardActivity.this, SupportBankCradListActivity.class));
            }
        });
        mBtn_next_step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCardno();
            }
        });
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        mFtv_cardno = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
        mTv_support_banks = (TextView) findViewById(R.id.tv_support_banks);
        mBtn_next_step1 = (Button) findViewById(R.id.btn_next_step1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 260: AddCardSecondActivity, 261: AddCardFirsstActivity
        switch (requestCode) {
            case 260:
            case 261:
                // Any other result, such as backing out of the follow-up screen, leaves this
                // screen open so the user can try another card.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    final void submitCardno() {
        // The raw text is used untrimmed for both checks and the request.
        final String cardno = mFtv_cardno.getText().toString();

        // Both local checks run before any network call, and an empty field gets a different
        // message from a malformed number.
        if (StringUtil.isEmpty(cardno)) {
            ToastUtil.showToast(AddCardActivity.this, getString(R.string.card_num_empty));
            return;
        }

        if (!StringUtil.checkBankCard(cardno)) {

            ToastUtil.showToast(AddCardActivity.this, getString(R.string.card_num_error));
            return;
        }

        TaskUtil.excuteAsyncTask(new NetProcessTask(this,
                new INetCallbackImpl() {

                    @Override
                    public Object doInBackground(int requestType,
                                                 Object... params) {
                        // The loading dialog opened here is closed at the start of onPostExecute,
                        // whatever the outcome.
                        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                        // The returned object arrives as resultObject in onPostExecute below.
                        return HttpManager.submitCardno(CurrentUser.getUserId(), rongCloudToken, cardno);
                    }


                    @Override
                    public void onPostExecute(int requestType, Object resultObject) {
                        super.onPostExecute(requestType, resultObject);
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A null result is reported as a network error.
                        if (resultObject == null) {
                            ToastUtil.showToast(context,
                                    getString(R.string.net_error_l));
                            return;
                        }
                        // A non-null result of another type only closes the dialog and shows no
                        // message.
                        if (resultObject instanceof SubmitCardNumModel) {
                            SubmitCardNumModel model = (SubmitCardNumModel) resultObject;
                            if (model.isSuccess()) {

                                // Only the exact string "0" leads to the first-step screen
                                // (request 261). Any other value, null included, leads to the
                                // second-step screen (request 260). For example, "1" or a missing
                                // flag goes to 260.
                                if (model.isAuthentication != null && model.isAuthentication.equals
                                        ("0")) {
                                    // The whole response travels as the "resultObj" extra, and the
                                    // receiving screen reads it back with getSerializableExtra.
                                    startActivityForResult(new Intent(AddCardActivity.this,
                                            AddCardFirsstActivity.class).putExtra("resultObj",
                                            model), 261);
                                } else {
                                    startActivityForResult(new Intent(AddCardActivity.this,
                                            AddCardSecondActivity.class).putExtra("resultObj",
                                            model), 260);
                                }
                            } else {
                                // On server-side failure the server's own respmsg is shown and the
                                // user stays here.
                                ToastUtil.showToast(AddCardActivity.this, model.respmsg);
                            }
                        }
                    }
                }, null));
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }


}
