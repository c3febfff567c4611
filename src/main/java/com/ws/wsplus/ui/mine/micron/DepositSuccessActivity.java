/*
 * Shows the outcome page after a recharge or a withdrawal, picked by the integer "type" extra: 1
 * shows the new balance from the float "money" extra, 2 shows the pending-withdrawal notice, and
 * any other value leaves the layout as inflated apart from the back button.
 */
package com.ws.wsplus.ui.mine.micron;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

/**
 * 充值、提现结果
 */
public class DepositSuccessActivity extends BaseActivity {
    @InjectView(id = R.id.tv_complete, click = true)
    private TextView tv_complete;
    @InjectView(id = R.id.tv_time)
    private TextView tvTime;
    @InjectView(id = R.id.iv_operation)
    private ImageView ivOperation;
    @InjectView(id = R.id.tv_Prompt)
    private TextView tvPrompt;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_deposit_success);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        // RechargeActivity sends type 1 with money; both withdrawal screens send type 2 without
        // it.
        Bundle bundle = getIntent().getExtras();

        switch (bundle.getInt("type")) {
            case 1:
                setTitle("充值结果");
                ivOperation.setImageResource(R.mipmap.icon_publish_checked);
                tvPrompt.setText("充值成功！");
                // The float is concatenated directly, e.g. 15.5f prints as "15.5", not with two
                // fixed decimals.
                tvTime.setText("账户余额：" + bundle.getFloat("money") + "元");
                break;
            case 2:
                setTitle("提现结果");
                ivOperation.setImageResource(R.mipmap.icon_deposit_result);
                tvPrompt.setText("提现申请已提交，请耐心等待！");
                tvTime.setText("24小时之内到账");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_complete:
                finish();
                break;
        }
    }
}
