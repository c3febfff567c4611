/*
 * Lets the user withdraw balance to a chosen account. The account arrives as a serialized
 * BandCardBean under the "bean" extra or comes back from BankCardActivity in choose mode, and
 * setBankCard redraws the card row from cardBean after each change. Each onResume requests the
 * balance again and closes the screen if that request fails. Pressing complete checks the amount,
 * then loads the user profile: without a payment password the user is sent to set one, otherwise
 * the card id and amount go to EmbodyPwdActivity, which asks for the password and posts the
 * withdrawal.
 */
package com.ws.wsplus.ui.mine.micron;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.BandCardBean;
import com.ws.wsplus.enums.BankCardType;
import com.ws.wsplus.utils.PingPayUtil;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 微米提现
 */
public class DepositActivity extends BaseActivity {
    /**
     * Request code for the account chooser; onActivityResult does not read it and reacts to any
     * RESULT_OK that carries data.
     */
    private static final int REQUEST_BANK = 100;
    /**
     * Selected withdrawal account, null until passed in or chosen; getUserData and doDeposit both
     * stop with a toast while it is null.
     */
    private BandCardBean cardBean;
    @InjectView
    private EditText et_money;
    @InjectView
    private TextView tv_forget_pswd;
    @InjectView
    private ImageView iv_back_logo;
    @InjectView
    private TextView tv_bank_name;
    @InjectView
    private TextView tv_card_num;
    @InjectView(id = R.id.rel_card_info, click = true)
    private RelativeLayout rel_card_info;
    @InjectView(id = R.id.tv_complete, click = true)
    private TextView tv_complete;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_deposit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("提现");
        cardBean = (BandCardBean) getIntent().getSerializableExtra("bean");
        // Drawn right away so a launch without a bean shows the choose-account prompt.
        setBankCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume rather than once in onCreate, so the balance is fetched again
        // after returning from the password or card screens.
        getAccount();
    }

    /**
     * The bean travels as a Serializable extra under the same "bean" key that onCreate reads back.
     */
    public static void launch(Context context, BandCardBean bean) {
        Intent intent = new Intent(context, DepositActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * Parsed from the field on every call, so the amount checked in onClick and the amount sent
     * after the profile request are read separately.
     */
    private double getDepositMoney() {
        return PingPayUtil.getAmount(et_money);
    }

    private void setBankCard() {
        if (cardBean != null) {
            tv_bank_name.setText(cardBean.dictdataName);
            // An empty imgUrl is replaced by an empty string, and R.mipmap.icon_wtd is passed as
            // the default image.
            GlideImageLoader.create(iv_back_logo).loadCircleImage(StringUtil.isNotEmpty(cardBean.imgUrl) ? cardBean.imgUrl : "", R.mipmap.icon_wtd);
            if (StringUtil.isNotEmpty(cardBean.account_number)) {
                // The number is written only when longer than four characters; a shorter or empty
                // number leaves the view's previous text, e.g. from an earlier chosen card.
                if (cardBean.account_number.length() > 4) {
                    tv_card_num.setText(cardBean.account_number);
                }
            }
        } else {
            tv_bank_name.setText("点击选择提现支付宝账户");
        }
    }

    private void getAccount() {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t) {
                // On a failed balance request the screen shows a toast and closes itself.
                if (ApiHelper.filterError(t)) {
                    AccountModel model = new AccountModel();
                    // The "data" field of the response is inserted into the label as is, without
                    // formatting.
                    model.account = JSONUtils.getString(t.responseData, "data", null);
                    tv_forget_pswd.setText("当前账户余额" + model.account + "元");
                } else {
                    ToastManager.manager.show("账户异常");
                    finish();
                }
            }
        }).getAccount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_card_info:
                // Choose mode; the picked card comes back through onActivityResult.
                BankCardActivity.launch(this, BankCardType.CHOOSE, REQUEST_BANK);
                break;
            case R.id.tv_complete:
                // Exact comparison: only an amount that getAmount returns as 0 is rejected here;
                // the account is checked later, in getUserData.
                if (getDepositMoney() == 0.00) {
                    ToastManager.manager.show("输入提现金额");
                } else {
                    getUserData();
                }
                break;
        }
    }

    /**
     * Loads the user profile to learn whether a payment password exists before asking for it;
     * nothing happens if the request fails or the profile cannot be parsed.
     */
    private void getUserData() {
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t) {
                if (ApiHelper.filterError(t)) {
                    UserModel userModel = JSONUtils.getObject(t.responseData, UserModel.class);
                    if (userModel != null) {
                        // An empty payment field means no password is set yet, so the user creates
                        // one instead of entering it.
                        if (TextUtils.isEmpty(userModel.payment)) {
                            readyGo(AddBankCardPwdActivity.class);
                        } else {
                            // Checked only after the profile loads, so a user without a password
                            // is sent to set one even when no account is chosen.
                            if (cardBean == null){
                                ToastManager.manager.show("请选择提现账户");
                                return;
                            }
                            // The password screen receives the card id and the amount re-read at
                            // this moment, and it sends the withdrawal request.
                            Intent intent = new Intent(DepositActivity.this, EmbodyPwdActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("creditCardId", cardBean.id);
                            bundle.putDouble("money", getDepositMoney());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }).getUserInfo();
    }

    /**
     * Builds the same withdrawal request that EmbodyPwdActivity sends, without the "payment"
     * field, after repeating the amount and account checks.
     */
    private void doDeposit() {
        if (getDepositMoney() == 0.00) {
            ToastManager.manager.show("输入提现金额");
        } else if (cardBean == null) {
            ToastManager.manager.show("请选择提现账户");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("creditCardId", cardBean.id);
                params.put("money", getDepositMoney());
                params.put("userId", WxAppContext.getInstance().getCurrentUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A JSON "result" of 0 counts as success; any other code shows result_info, and a
            // reply that is not JSON is only logged.
            XHttpRequest.doPostRequest(params, SeverUrl.DEPOSIT, "withdrawals", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    try {
                        JSONObject node = new JSONObject(result);
                        int code = node.getInt("result");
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
     * Type 2 selects the withdrawal branch of DepositSuccessActivity.
     */
    protected void readyGoSuccess(Class<?> clazz) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        readyGo(clazz, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the chooser returns without RESULT_OK, so the current account is kept.
        if (resultCode == RESULT_OK && data != null) {
            cardBean = (BandCardBean) data.getSerializableExtra("bean");
            setBankCard();
        }
    }
}
