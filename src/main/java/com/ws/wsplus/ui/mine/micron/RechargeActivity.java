/*
 * Recharges the balance: the user picks PayType.微信 or PayType.支付宝 in a bottom sheet, enters an
 * amount, and PingPayUtil starts the payment against the CREATE_WM endpoint. The outcome comes
 * back as a WxPayEvent on the default EventBus, which this activity subscribes to between onCreate
 * and onDestroy. The event's id or PingPayUtil.out_trade_no is then sent to rechargeWm with the
 * amount in cents. On success the activity sets RESULT_OK for MineMicronActivity and opens the
 * result page with the new balance.
 */
package com.ws.wsplus.ui.mine.micron;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.utils.PingPayUtil;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.widget.popview.BottomView;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微米充值
 */
public class RechargeActivity extends BaseActivity {
    @InjectView(id = R.id.tv_confirm, click = true)
    private TextView tv_confirm;
    @InjectView
    private EditText et_money;
    @InjectView
    private ImageView iv_logos;
    @InjectView
    private TextView txt_alipay;
    @InjectView
    private TextView tv_content;
    @InjectView
    private TextView tv_choose_method;
    @InjectView
    private ImageView check_wx;
    @InjectView
    private ImageView check_alipay;
    @InjectView(id = R.id.rel_info)
    private LinearLayout rel_info;
    @InjectView(id = R.id.layout_method, click = true)
    private LinearLayout layout_method;
    /**
     * Chosen method, null until a sheet option is tapped; checkData refuses to pay while it is
     * null.
     */
    private PayType payType;
    BottomView shareView;
    /**
     * Parsed when payment starts and kept so the event handler reports the same amount after the
     * payment returns.
     */
    double money;

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_recharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen before a payment starts, or the WxPayEvent would not reach
        // onEvent.
        EventBus.getDefault().register(this);
        this.showBack();
        this.setTitle("充值");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps the choose-method prompt for the info row and fills label, hint and logo; any type
     * other than PayType.微信 is shown with the 支付宝 texts.
     */
    private void setPayMethod() {
        tv_choose_method.setVisibility(View.GONE);
        rel_info.setVisibility(View.VISIBLE);
        iv_logos.setVisibility(View.VISIBLE);
        txt_alipay.setVisibility(View.VISIBLE);
        tv_content.setVisibility(View.VISIBLE);
        tv_choose_method.setVisibility(View.GONE);
        if (payType == PayType.微信) {
            txt_alipay.setText("微信支付");
            tv_content.setText("推荐安装微信5.0以上版本");
            iv_logos.setImageResource(R.mipmap.icon_wechat);
        } else {
            txt_alipay.setText("支付宝支付");
            tv_content.setText("推荐安装支付宝5.0以上版本");
            iv_logos.setImageResource(R.mipmap.icon_alipay);
        }
    }

    private void checkData() {
        if (payType == null) {
            ToastManager.manager.show("请选择充值方式");
            return;
        }
        // Only the raw text is checked for emptiness here; parsing is left to
        // PingPayUtil.getAmount.
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            ToastManager.manager.show("请输入充值金额");
            return;
        }
        money = PingPayUtil.getAmount(et_money);
        new PingPayUtil().pay(this, SeverUrl.CREATE_WM, money, payType.getCode());
    }

    @Subscribe
    public void onEvent(WxPayEvent event) {
        // Pay type 0 carries its own id in the event; any other type uses the static
        // PingPayUtil.out_trade_no instead.
        if (event.getPayType() == 0) {
            doRequest(event.getId());
        } else {
            doRequest(PingPayUtil.out_trade_no);
        }
    }

    private void doRequest(String paySourceId) {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t) {
                if (ApiHelper.filterError(t)) {
                    ToastManager.manager.show("充值成功");
                    setResult(RESULT_OK);
                    readyGoRecharge(DepositSuccessActivity.class);
                }
            }
        }).rechargeWm((int) Math.round(money * 100), paySourceId);
    }

    /**
     * The result-page balance is the typed amount plus the "mineaccount" extra, e.g. "10" with 5.5
     * gives 15.5; the text is re-parsed with spaces removed instead of reusing money.
     */
    protected void readyGoRecharge(Class<?> clazz) {
        Float inputMoney;
        Float accountMoney = getIntent().getExtras().getFloat("mineaccount");

        inputMoney = Float.parseFloat(et_money.getText().toString().replaceAll(" ", ""));
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putFloat("money", inputMoney + accountMoney);
        readyGo(clazz, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkData();
                break;
            case R.id.layout_method:
                showPayDialog();
                break;
        }
    }

    private void showPayDialog() {
        // A new sheet is built on every tap, so its views and listeners are bound again each time.
        shareView = new BottomView(this, R.style.BottomScheme, R.layout.layout_common_pay);
        shareView.setAnimation(R.style.AnimationBottomFade);
        shareView.showBottomView(true);
        RelativeLayout layout_wxpay = (RelativeLayout) shareView.getView().findViewById(R.id.layout_wxpay);
        // Points the check_wx and check_alipay fields at the sheet's views, replacing the injected
        // ones.
        check_wx = (ImageView) shareView.getView().findViewById(R.id.check_wx);
        check_alipay = (ImageView) shareView.getView().findViewById(R.id.check_alipay);
        // Marks the current method; with no method chosen yet, both icons keep their layout
        // defaults.
        if (payType == PayType.微信) {
            check_wx.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qqh));
            check_alipay.setImageDrawable(getResources().getDrawable(R.drawable.recharge_check_bg));
        } else if (payType == PayType.支付宝) {
            check_alipay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qqh));
            check_wx.setImageDrawable(getResources().getDrawable(R.drawable.recharge_check_bg));
        }
        shareView.getView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
            }
        });

        layout_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
                // Closes the sheet and updates the summary row; the new method is used at the next
                // confirm.
                payType = PayType.微信;
                setPayMethod();
            }
        });

        shareView.getView().findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
                payType = PayType.支付宝;
                setPayMethod();
            }
        });
    }
}
