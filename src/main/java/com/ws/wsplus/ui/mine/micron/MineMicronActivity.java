/*
 * Balance hub: each onResume requests the balance, stores the "data" string in myAccount and shows
 * it, or switches the status view to its error state. Rows lead to recharge, withdrawal and bank
 * cards, and the right title leads to the bill list. Recharge is started for a result and receives
 * the current balance as a float; a RESULT_OK return triggers another balance request.
 */
package com.ws.wsplus.ui.mine.micron;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.BandCardBean;
import com.ws.wsplus.enums.BankCardType;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * 充值提现主页
 */
public class MineMicronActivity extends BaseActivity {

    @InjectView
    private TextView tv_account;
    @InjectView
    private StatusView multiplestatusview;
    @InjectView(click = true, id = R.id.ll_back)
    private LinearLayout ll_back;
    @InjectView(click = true, id = R.id.ll_recharge)
    private LinearLayout ll_recharge;

    @InjectView(id = R.id.ll_card, click = true)
    private LinearLayout ll_card;

    /**
     * Request code for RechargeActivity; onActivityResult does not compare it and refreshes on any
     * RESULT_OK.
     */
    private final static int REQUEST_RECHARGE = 100;

    /**
     * Created in onCreate before the first fetch, so click handlers can read account directly;
     * account stays null until a request succeeds.
     */
    private AccountModel myAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的微米");
        showBack();
        setRightTitle("查看账单");
        myAccount = new AccountModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAccount();
    }

    @Override
    protected void goNext() {
        super.goNext();
        readyGo(AccountRecordActivity.class);
    }

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_mine_micron_status);
    }
    /**
     * Shared by onResume and onActivityResult; the status view shows content or error depending on
     * the response.
     */
    private void getAccount() {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    myAccount.account = JSONUtils.getString(baseRestApi.responseData, "data", null);
                    multiplestatusview.showContent();
                    setData();
                } else {
                    multiplestatusview.showError();
                }
            }
        }).getAccount();
    }

    private void setData() {
        // A missing or empty balance shows "¥ 0.00"; otherwise the raw string is prefixed, e.g.
        // "12.50" becomes "¥12.50" with no space.
        if (myAccount == null || TextUtils.isEmpty(myAccount.account)) {
            tv_account.setText("¥ 0.00");
        } else {
            tv_account.setText("¥" + myAccount.account);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_recharge:
                // Recharge does nothing until a balance has loaded, because that balance is passed
                // on and added to the recharged amount on the result page.
                if (!TextUtils.isEmpty(myAccount.account)) {
                    Intent intent = new Intent(MineMicronActivity.this,
                            RechargeActivity.class);
                    Bundle bundle = new Bundle();
                    // Stored as a float so RechargeActivity reads it back with getFloat under
                    // "mineaccount".
                    bundle.putFloat("mineaccount", Float.parseFloat(myAccount.account));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_RECHARGE);
                }
                break;
            case R.id.ll_back:
                // Opens withdrawal without a bean, so DepositActivity starts with the
                // choose-account prompt.
                readyGo(DepositActivity.class);
                break;
            case R.id.ll_card:
                BankCardActivity.launch(this, BankCardType.ADD);
                break;
        }
    }

    /**
     * Looks up the user's bank cards: the first card found opens DepositActivity, while an empty
     * list or a failed request sends the user to add a card.
     */
    private void checkBankCard() {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    ArrayList<BandCardBean> bankCards = JSONUtils.getObjectList(JSONUtils.getJSONArray(baseRestApi.responseData, "data", null), BandCardBean.class);
                    if (bankCards != null && bankCards.size() > 0){
                        DepositActivity.launch(MineMicronActivity.this, bankCards.get(0));
                    }else {
                        readyGo(AddBankCardInfoActivity.class);
                    }
                } else {
                    readyGo(AddBankCardInfoActivity.class);
                }
            }
        }).searchBankCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Refreshes the balance after RechargeActivity reports RESULT_OK.
            getAccount();
        }
    }
}
