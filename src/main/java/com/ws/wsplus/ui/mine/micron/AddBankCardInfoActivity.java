/*
 * Collects a holder name, a card number and a bank for a new account, then sends them to
 * AccountModel.bindBankCard. The bank is picked in ChooseBankActivity, whose result fills bankType
 * and the bank label. Tapping complete runs checkData and then addCard. On success the screen
 * posts AddBankCardSuccessEvent, which BankCardActivity listens for to reload its list, and then
 * closes itself.
 */
package com.ws.wsplus.ui.mine.micron;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.event.AddBankCardSuccessEvent;
import com.ws.wsplus.bean.mine.AccountModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：绑定信息
 */
public class AddBankCardInfoActivity extends BaseActivity {
    /**
     * Request code used when opening ChooseBankActivity for a bank pick.
     */
    private static final int REQUEST_BANK = 100;
    @InjectView
    private EditText et_holder_name;
    @InjectView
    private EditText et_card_num;
    @InjectView(id = R.id.tv_bank_name, click = true)
    private TextView tv_bank_name;
    @InjectView(id = R.id.tv_complete, click = true)
    private TextView tv_complete;
    /**
     * Value code of the chosen bank, taken from the bankType extra of the pick result and sent as
     * bank_type.
     */
    private String bankType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("提现");
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_add_bank_card_info);
    }

    private String getBankType() {
        return bankType;
    }

    private String getHolderName() {
        return et_holder_name.getText().toString().trim();
    }

    private String getCardNum() {
        return et_card_num.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bank_name:
                startActivityForResult(new Intent(this, ChooseBankActivity.class), REQUEST_BANK);
                break;
            case R.id.tv_complete:
                // The request is sent only when both text fields are non-empty after trimming.
                if (checkData()) addCard();
                break;
        }
    }

    /**
     * Checks the name before the card number, so only the first empty field gets a toast. For
     * example, when both are empty, only the name prompt shows.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(getHolderName())) {
            ToastManager.manager.show("填写姓名");
            return false;
        } else if (TextUtils.isEmpty(getCardNum())) {
            ToastManager.manager.show("填写账号");
            return false;
        }
        return true;
    }

    /**
     * Builds the request body from the trimmed fields, the chosen bank value and the current user
     * id. Any exception from building or sending is only printed, and the screen stays open.
     */
    private void addCard() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account_number", getCardNum());
            jsonObject.put("bank_type", getBankType());
            jsonObject.put("cardholder", getHolderName());
            jsonObject.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            new AccountModel(new ICallback1<BaseRestApi>() {
                @Override
                public void callback(BaseRestApi baseRestApi) {
                    if (ApiHelper.filterError(baseRestApi)) {
                        ToastManager.manager.show("添加成功");
                        EventBus.getDefault().post(new AddBankCardSuccessEvent());
                        finish();
                    }
                }
            }).bindBankCard(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is taken as a bank pick. The keys data and bankType
        // match what ChooseBankActivity puts in its result.
        if (resultCode == RESULT_OK && data != null) {
            bankType = data.getStringExtra("bankType");
            tv_bank_name.setText(data.getStringExtra("data"));
        }
    }

}
