/*
 * Collects an amount in yuan, a remark and an address, then submits an order to SUBMIT_DM_ORDER
 * for the user in mTargetId. On create it registers with EventBus and fetches the target's base
 * info, which sets the flag icons, isSecured and the starting address. The address can be replaced
 * through MineAddressActivity. Confirm checks the amount and the address, then either submits at
 * once or starts a PingPayUtil payment. The payment's WxPayEvent later drives the same doRequest.
 * The order carries the amount in fen, and the payment call gets it back in yuan.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.AddressBean;
import com.ws.wsplus.bean.mine.DamiBaseInfoBean;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.ui.mine.MineAddressActivity;
import com.ws.wsplus.utils.PingPayUtil;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.log.LogUtil;
import foundation.util.JSONUtils;
import foundation.widget.imageview.CircleImageView;

import java.math.BigDecimal;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Screen for sending money to the user in mTargetId. It loads that user's flags and the caller's
 * address, starts a payment, and submits the order once a WxPayEvent arrives (with 大米支付, at
 * once, to be paid from the wallet's balance).
 */
public class DamiToFriendActivity extends BaseActivity {

    @InjectView(id = R.id.et_money)
    private EditText et_money;

    @InjectView(id = R.id.et_mark)
    private EditText et_mark;

    @InjectView(click = true, id = R.id.radio_back)
    private RadioButton radio_back;

    @InjectView(click = true, id = R.id.radio_security)
    private RadioButton radio_security;

    @InjectView
    private TextView tv_choose_back,tv_choose_security,txt_user_name;

    @InjectView
    private TextView tv_name,tv_phone,tv_address;

    @InjectView(click = true, id = R.id.tv_edit_address)
    private TextView tv_edit_address;

    @InjectView(click = true, id = R.id.check_wx)
    private RadioButton check_wx;

    @InjectView(click = true, id = R.id.check_alipay)
    private RadioButton check_alipay;

    @InjectView(click = true, id = R.id.check_dami)
    private RadioButton check_dami;

    @InjectView(click = true, id = R.id.tv_confirm)
    private TextView tv_confirm;

    /**
     * Filled from the "mTargetId" intent extra that launch puts in. It is sent to initDmBaseInfo
     * and as sellerId in the order body.
     */
    @InjectBundleExtra(key = "mTargetId")
    private String mTargetId;

    /**
     * Passed to MineAddressActivity.launch and matched again in onActivityResult, so that only
     * that screen's result replaces addressBean.
     */
    private static final int ADDRESS_CODE = 100;

    @InjectView
    private ImageView iv_security,iv_back;

    @InjectView
    private CircleImageView iv_head;

    @InjectView
    private ImageView iv_real_name;

    @InjectView
    private LinearLayout ll_address;

    private AddressBean addressBean;
    /**
     * Changed only by check_wx and check_alipay. Choosing check_dami leaves the last value in
     * place, but payByBalance then skips the payment call, so payType goes unused.
     */
    private PayType payType = PayType.微信;
    /**
     * True while check_dami (大米支付) is the chosen option: the order is then paid from the
     * wallet's balance, with no charge.
     */
    private boolean payByBalance;
    /**
     * Set to 1 or 0 by setBaseInfo from sec_transaction_type, and sent unchanged as the order's
     * isSecured field.
     */
    private int isSecured;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_dami_to_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEvent receiving WxPayEvent for
        // the whole life of the screen. Without it, a finished payment would never submit the
        // order.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("打米给对方");
        getBaseInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * targetId travels under the same extra key that the field injection reads.
     */
    public static void launch(Context context, String targetId) {
        Intent intent = new Intent(context, DamiToFriendActivity.class);
        intent.putExtra("mTargetId", targetId);
        context.startActivity(intent);
    }

    /**
     * Works through BigDecimal, so "12.34" gives exactly 1234 with no floating-point error.
     * intValue drops any fraction of a fen: "0.005" gives 0.5, which becomes 0. An empty field or
     * non-numeric text such as "abc" also yields 0, the latter through the catch.
     */
    private int getAmount() {
        try {
            if (!TextUtils.isEmpty(et_money.getText().toString())) {
                //用户输入的是元为单位，需要转为以分为单位
                BigDecimal bigDecimal = new BigDecimal(et_money.getText().toString());
                BigDecimal multiply = bigDecimal.multiply(new BigDecimal(100));
                return multiply.intValue();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取备注
     *
     * @return
     */
    private String getRemark() {
        return et_mark.getText().toString();
    }

    /**
     * Runs once from onCreate. Only a response that passes ApiHelper.filterError is parsed, and
     * the whole responseData object is mapped onto DamiBaseInfoBean.
     */
    private void getBaseInfo(){
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    DamiBaseInfoBean damiBaseInfoBean = JSONUtils.getObject(api.responseData, DamiBaseInfoBean.class);
                    setBaseInfo(damiBaseInfoBean);
                }
            }
        }).initDmBaseInfo(mTargetId);
    }

    /**
     * A null bean changes nothing. Each flag equal to "1001" gets the coloured icon and any other
     * value gets the grey one. Both radio buttons are disabled in either branch, so they only show
     * the target's state and cannot be toggled.
     */
    private void setBaseInfo(DamiBaseInfoBean bean){
        if (bean!=null){
            GlideImageLoader.create(iv_head).loadCircleImage(bean.nickhead_img_urlname, R.mipmap.widget_default_face);
            if (TextUtils.equals(bean.realname_type,"1001")){
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
            }else {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
            }
            if (TextUtils.equals(bean.sec_transaction_type,"1001")){
                iv_security.setBackgroundResource(R.mipmap.tip_bao);
                radio_security.setBackgroundResource(R.mipmap.tip_bao);
                radio_security.setEnabled(false);
                isSecured = 1;
            }else {
                iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
                radio_security.setBackgroundResource(R.mipmap.tip_bao_gray);
                radio_security.setEnabled(false);
                isSecured = 0;
            }
            if (TextUtils.equals(bean.return_type,"1001")){
                iv_back.setBackgroundResource(R.mipmap.tip_qi);
                radio_back.setBackgroundResource(R.mipmap.tip_qi);
                radio_back.setEnabled(false);
            }else {
                iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
                radio_back.setBackgroundResource(R.mipmap.tip_qi_gray);
                radio_back.setEnabled(false);
            }
            // Uses the address that comes with the base info as the default, so the user can
            // confirm without opening the address picker.
            addressBean = bean.myAddress;
            setAddress();
        }
    }

    /**
     * Reveals ll_address only for a non-null address and never hides it again, so a null here
     * leaves the earlier display as it was.
     */
    private void setAddress(){
        if (addressBean!=null){
            ll_address.setVisibility(View.VISIBLE);
            tv_name.setText(addressBean.name);
            tv_phone.setText(addressBean.phone);
            tv_address.setText(addressBean.address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_CODE && resultCode == RESULT_OK) {
            // The picker returns the chosen AddressBean as a Serializable under the "data" key.
            addressBean = (AddressBean) data.getSerializableExtra("data");
            setAddress();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_edit_address:
                MineAddressActivity.launch(this, true, ADDRESS_CODE);
                break;
            case R.id.radio_security:
                if (isSecured==2){
                    isSecured=1;
                }
                break;
            case R.id.tv_confirm:
                // The confirm guard reads the field through PingPayUtil.getAmount, while the order
                // itself uses this class's getAmount. The amount is checked before the address, so
                // the amount toast wins when both are missing.
                double amount = PingPayUtil.getAmount(et_money);
                if (amount==0){
                    ToastManager.manager.show("请输入金额或金额格式不正确");
                    return;
                }
                if (addressBean==null){
                    ToastManager.manager.show("请选择地址");
                    return;
                }
                // The balance path makes no charge: doRequest(null) builds the paytype=2 URL and
                // submits straight away.
                if (payByBalance){
                    doRequest(null);
                    break;
                }
                PingPayUtil pingPayUtil = new PingPayUtil();
                // getAmount() / 100.0 turns fen back into yuan, so "12.34" becomes 1234 and then
                // 12.34. The order is submitted only later, when onEvent receives the WxPayEvent
                // for this payment.
                pingPayUtil.pay(this, SeverUrl.CREATE_DM, getAmount() / 100.0,payType.getCode());
                break;
            case R.id.check_wx:
                payType=PayType.微信;
                payByBalance=false;
                break;
            case R.id.check_alipay:
                payType=PayType.支付宝;
                payByBalance=false;
                break;
            // Only the flag changes here. payType keeps its last value because confirm never reads
            // it on this path.
            case R.id.check_dami:
                payByBalance=true;
                break;
        }
    }

    /**
     * Both branches pass a non-null id, so an order submitted here always uses paytype=1. A pay
     * type of 0 takes the id from the event; any other value reads the static
     * PingPayUtil.out_trade_no.
     */
    @Subscribe
    public void onEvent(WxPayEvent event) {
        if (event.getPayType() == 0){
            doRequest(event.getId());
        }else {
            doRequest(PingPayUtil.out_trade_no);
        }
    }

    /**
     * The charge id goes in the query string and the order fields go in the JSON body; with no
     * charge id (大米支付) the order is paid from the wallet's balance (paytype=2). An empty remark
     * is left out. The screen closes only when the order is taken; a refusal or a failed request
     * is shown as a toast.
     */
    private void doRequest(String chargeId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", WxAppContext.getInstance().getCurrentUserId());
            // The money is in fen, so "12.34" is sent as 1234.
            jsonObject.put("money", getAmount());
            // addressBean is non-null here, because the confirm click returns early without an
            // address before either path reaches doRequest.
            jsonObject.put("myAddressId", addressBean.id);
            if (!TextUtils.isEmpty(getRemark())){
                jsonObject.put("remark", getRemark());
            }
            jsonObject.put("sellerId", mTargetId);
            jsonObject.put("isSecured", isSecured);
            // For example, chargeId "abc" posts to SUBMIT_DM_ORDER + "?paytype=1&chargeId=abc",
            // and null posts to SUBMIT_DM_ORDER + "?paytype=2". "dmOrder" is the tag passed to
            // XHttpRequest with the request.
            XHttpRequest.doPostRequest(jsonObject, SeverUrl.SUBMIT_DM_ORDER + (chargeId == null ? "?paytype=2" : "?paytype=1&chargeId="+ chargeId), "dmOrder", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("onSuccess="+result);
                    try {
                        JSONObject reply = new JSONObject(result);
                        // getInt throws when "result" is missing or not a number, and that lands
                        // in the catch below, not in a silent success.
                        if (reply.getInt("result") == 0) {
                            finish();
                        } else {
                            ToastManager.manager.show(reply.optString("result_info"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON goes to onError, so the user sees the
                        // same failure toast as for a network error.
                        onError(e, false);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("onError="+ex.getMessage());
                    ToastManager.manager.show("订单提交失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
