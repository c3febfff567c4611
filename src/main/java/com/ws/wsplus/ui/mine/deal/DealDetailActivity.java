/*
 * Shows one deal's detail to either the seller or the buyer and runs that deal's money and
 * shipping actions. onCreate sets the title from dealType and calls getData. getData's
 * AccountModel callback parses a DealBean and hands it to setBaseInfo, which fills the shared
 * fields and then branches to setSalerView or setBuyerView. Those branches set the button texts
 * and the buttonType and returnButton fields, which onClick later reads to pick an action.
 * Shipping details come back from SendGoodsActivity through onActivityResult, and tracking text is
 * loaded on a background thread by ExpressAsyncTask whenever showExpressInfo runs.
 */
package com.ws.wsplus.ui.mine.deal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.network.http.SyncHttpClient;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.DealBean;
import com.ws.wsplus.enums.DealType;
import com.ws.wsplus.ui.mine.fragment.DealDetailFragment;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.popview.BottomView;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONObject;

public class DealDetailActivity extends BaseActivity {
    /**
     * Every SendGoodsActivity launch uses this request code, and onActivityResult accepts a result
     * only when it carries it.
     */
    private final static int REQUEST_EXPRESS_CODE = 100;

    @InjectView
    private CircleImageView iv_head;
    @InjectView
    private ImageView iv_real_name;
    @InjectView
    private ImageView iv_security;
    @InjectView
    private ImageView iv_back;
    @InjectView
    private TextView txt_user_name;
    @InjectView
    private TextView tv_amount;
    @InjectView
    private TextView tv_remark;
    @InjectView
    private TextView tv_address;
    @InjectView
    private TextView tv_date;
    @InjectView
    private TextView tv_order_no;
    @InjectView
    private TextView tv_amount_type;
    /**
     * Views marked click = true are the ones whose taps reach the switch in onClick below.
     */
    @InjectView(id = R.id.tv_confirm, click = true)
    private TextView tv_confirm;
    @InjectView(id = R.id.tv_confirm_accept, click = true)
    private TextView tv_confirm_accept;
    @InjectView
    private TextView tv_express_tag;
    @InjectView
    private TextView tv_express_info;
    @InjectView
    private LinearLayout ll_express;
    @InjectView
    private ImageView iv_security_tag;
    @InjectView
    private ImageView iv_back_tag;
    @InjectView(id = R.id.tv_delay_goods, click = true)
    private TextView tv_delay_goods;
    @InjectView(id = R.id.tv_return_goods, click = true)
    private TextView tv_return_goods;

    /**
     * These are filled from the extras that launch writes. dealType picks the seller or buyer
     * layout throughout, and orderId is the key sent with the detail request and most action
     * requests.
     */
    @InjectBundleExtra(key = "dealType")
    private DealType dealType;
    @InjectBundleExtra(key = "id")
    private String orderId;
    @InjectBundleExtra(key = "userid")
    private String userid;

    //买家 or 卖家
    private DealDetailFragment buyDetailFragment, saleDetailFragment;
    /**
     * Only getData's callback sets this. The action methods read orderId, buyerId or sellerId from
     * it, so they need the detail to have loaded first.
     */
    private DealBean dealBean;

    /**
     * onClick reads this to choose tv_confirm's action: 0 confirms receipt, and 1, 2 and 3 open
     * SendGoodsActivity titled for shipping, return shipping or exchange shipping. It starts at 0
     * until a branch assigns it.
     */
    private int buttonType;
    /**
     * Once this is 1, onClick stops opening the return or exchange dialog. No code here sets it
     * back to 0.
     */
    private int returnButton;
    /**
     * The radio buttons in showChooseDialog set this and returnOrChangeGoods sends it. It keeps
     * its last value, which is 0 if no radio was ever tapped.
     */
    private int goodsType;// 0--退货，1--换货


    /**
     * getExpressInfo assigns this just before starting ExpressAsyncTask, which posts through it
     * off the main thread.
     */
    private SyncHttpClient httpManager;

    /**
     * This is a field so the sheet's own click listeners can dismiss the same instance.
     */
    BottomView chooseView;


    public static void launch(Context context, DealType dealType, String orderId, String userid) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra("dealType", dealType);
        intent.putExtra("id", orderId);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        // Both roles share one layout. setSalerView and setBuyerView show or hide the
        // role-specific parts after the data arrives.
        return inflateContentView(R.layout.fragment_deal_detail);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        // Only the title is set here. All content waits for getData's network reply.
        if (dealType == DealType.卖家) {
            setTitle("收米");
        } else {
            setTitle("打米给对方");
        }

        getData();
    }

    private void getData() {
        // The callback runs when the detail request finishes. If ApiHelper.filterError returns
        // false, dealBean stays null and the inflated layout keeps its default state.
        AccountModel accountModel = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    dealBean = JSONUtils.getObject(t1.responseData, DealBean.class);
                    setBaseInfo();
                }
            }
        });
        accountModel.getDealDetail(dealType, orderId);
    }

    private void setBaseInfo() {
        // A response that parsed to null leaves every view untouched.
        if (dealBean != null) {
            GlideImageLoader.create(iv_head).loadCircleImage(dealBean.head_img_url, R.mipmap.widget_default_face);
            txt_user_name.setText(dealBean.nickname);
            // Only the exact value "1001" selects the colored badge. Any other value, null
            // included, selects the gray one, because TextUtils.equals accepts nulls.
            if (TextUtils.equals(dealBean.realname_type, "1001")) {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
            } else {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
            }

            // The security and return badges appear twice, in the header and next to their tags,
            // so each pair changes together.
            if (TextUtils.equals(dealBean.sec_transaction_type, "1001")) {
                iv_security.setBackgroundResource(R.mipmap.tip_bao);
                iv_security_tag.setBackgroundResource(R.mipmap.tip_bao);
            } else {
                iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
                iv_security_tag.setBackgroundResource(R.mipmap.tip_bao_gray);
            }

            if (TextUtils.equals(dealBean.return_type, "1001")) {
                iv_back.setBackgroundResource(R.mipmap.tip_qi);
                iv_back_tag.setBackgroundResource(R.mipmap.tip_qi);
            } else {
                iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
                iv_back_tag.setBackgroundResource(R.mipmap.tip_qi_gray);
            }

            // A null or empty field shows 无 instead of a blank line.
            tv_remark.setText(TextUtils.isEmpty(dealBean.remark) ? "无" : dealBean.remark);
            tv_address.setText(TextUtils.isEmpty(dealBean.address) ? "无" : dealBean.address);
            tv_date.setText(TextUtils.isEmpty(dealBean.createTime) ? "无" : dealBean.createTime);
            tv_order_no.setText(TextUtils.isEmpty(dealBean.orderNo) ? "无" : dealBean.orderNo);

            if (dealType == DealType.卖家) {
                setSalerView();
            } else {
                setBuyerView();
            }
        }
    }

    /**
     * Only status 1 shows tracking and buttons on the buyer side; the other statuses just set the
     * headline. For example, status 1 with deliveStatus 4 loads tracking, hides the delay and
     * return buttons that showExpressInfo had just shown, and sets returnButton to 1.
     */
    private void setBuyerView() {
        int status = dealBean.status;//0--等待收米，1--已收米，2--已完成，3--已退款
        int deliveStatus = dealBean.deliveStatus;//0--待发货;1--已发货;2--已完成;3--待退货;4--退货中;5--待换货;6--换货中;
        tv_amount_type.setVisibility(View.VISIBLE);
        tv_amount.setText("￥" + dealBean.moneyStr);
        if (status == 0) {
            tv_amount_type.setText("等待" + dealBean.nickname + "确认收米");
        } else if (status == 1) {
            // 已收米
            tv_amount_type.setText(dealBean.nickname + "已收米");
            showExpressInfo();

            // deliveStatus 0, 1 and 2 all offer confirm receipt through buttonType 0.
            if (deliveStatus == 1 || deliveStatus == 0 || deliveStatus == 2) {
                tv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setText("确认收货");
                buttonType = 0;
            } else if (deliveStatus == 3 || deliveStatus == 4) {//申请退货
                // This runs after showExpressInfo, so the GONE here overrides the VISIBLE it set.
                // returnButton 1 then blocks the dialog in onClick.
                tv_amount_type.setText("已申请退货");
                tv_delay_goods.setVisibility(View.GONE);
                tv_return_goods.setVisibility(View.GONE);
                returnButton = 1;
            } else if (deliveStatus == 5 || deliveStatus == 6) {//申请换货
                tv_amount_type.setText("已申请换货");
                tv_delay_goods.setVisibility(View.GONE);
                tv_return_goods.setVisibility(View.GONE);
                returnButton = 1;
            }
        } else if (status == 2) {
            tv_amount_type.setText("已完成");
        } else if (status == 3) {
            tv_amount_type.setText("已退款");
        }
    }

    /**
     * Seller side. Status 0 with deliveStatus 0 shows the confirm-money button next to a disabled
     * gray ship button. Status 1 maps deliveStatus 0, 3 and 5 to buttonType 1, 2 and 3, and
     * disables the button for every other value. Status 2 and 3 change nothing beyond the amount.
     */
    private void setSalerView() {
        tv_amount.setText("￥" + dealBean.moneyStr);
        int status = dealBean.status;//0--等待收米，1--已收米，2--已完成，3--已退款
        int deliveStatus = dealBean.deliveStatus;//0--待发货;1--已发货;2--已完成;3--待退货;4--退货中;5--待换货;6--换货中;
        //等待收米
        if (status == 0) {
            if (deliveStatus == 0) {
                tv_confirm_accept.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setText("发货");
                // The ship button stays disabled until confirmAcceptMi succeeds; that method
                // enables it and sets buttonType 1.
                tv_confirm.setEnabled(false);
                tv_confirm.setBackgroundResource(R.drawable.corner_login_button_gray);
            }
        } else if (status == 1) {//已收米
            tv_amount_type.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
            tv_amount_type.setText("米已入袋");
            if (deliveStatus == 0) {
                tv_confirm.setText("发货");
                buttonType = 1;
            } else if (deliveStatus == 3) {//退货发货
                tv_confirm.setText("退货发货");
                buttonType = 2;
            } else if (deliveStatus == 5) {//换货发货
                tv_confirm.setText("换货发货");
                buttonType = 3;
            } else {
                // Example: deliveStatus 4 lands here. It gets a gray disabled button labeled 退货中
                // and tracking, but no delay or return buttons.
                tv_confirm.setEnabled(false);
                tv_confirm.setBackgroundResource(R.drawable.corner_login_button_gray);
                showExpressInfo();
                tv_return_goods.setVisibility(View.GONE);
                tv_delay_goods.setVisibility(View.GONE);
                if (deliveStatus == 1) {//已发货
                    tv_confirm.setText("已发货");
                } else if (deliveStatus == 2) {//已完成
                    tv_confirm.setText("已完成");
                } else if (deliveStatus == 4) {//退货中
                    tv_confirm.setText("退货中");
                } else if (deliveStatus == 6) {//换货中
                    tv_confirm.setText("换货中");
                }
            }
        }
    }

    //显示物流信息
    private void showExpressInfo() {
        // The fetch starts first but finishes later on another thread, so tracking text appears
        // only when onPostExecute runs. Callers that want the delay and return buttons hidden must
        // hide them after this call.
        getExpressInfo();
        tv_express_tag.setVisibility(View.VISIBLE);
        tv_express_info.setVisibility(View.VISIBLE);
        ll_express.setVisibility(View.VISIBLE);
        tv_delay_goods.setVisibility(View.VISIBLE);
        tv_return_goods.setVisibility(View.VISIBLE);
    }

    private void getExpressInfo() {
        // The client is obtained before the task starts so doInBackground always finds it set.
        // Each call starts a new task.
        httpManager = SyncHttpClient.getInstance(this);
        new ExpressAsyncTask().execute();
    }

    /**
     * 确认收米
     */
    private void confirmAcceptMi() {
        // On success this puts the seller view into the state setSalerView gives for status 1 with
        // deliveStatus 0: the confirm-money button is gone, the ship button is enabled, and
        // buttonType is 1.
        AccountModel model = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    ToastManager.manager.show("收米成功");
                    tv_confirm_accept.setVisibility(View.GONE);
                    tv_amount_type.setVisibility(View.VISIBLE);
                    tv_amount_type.setText("米已入袋");
                    tv_confirm.setEnabled(true);
                    tv_confirm.setBackgroundResource(R.drawable.corner_login_button);
                    buttonType = 1;
                }
            }
        });
        model.confirmDM(orderId, dealBean.sellerId);
    }

    /**
     * 延时三天收货
     */
    private void delayGoods() {
        // Success only shows a toast. No view or field changes, so the button stays visible.
        AccountModel model = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    ToastManager.manager.show("延时三天收货成功");
                }
            }
        });
        model.delayGoods(orderId, dealBean.buyerId);
    }

    /**
     * 申请退货或换货
     */
    private void returnOrChangeGoods() {
        // On success both branches hide tv_confirm and the delay and return buttons and set
        // returnButton to 1. They differ only in the toast, the headline and the return button's
        // label, which goodsType selects.
        AccountModel model = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    if (goodsType == 0) {
                        ToastManager.manager.show("已申请退货");
                        tv_amount_type.setText("已申请退货");
                        tv_delay_goods.setVisibility(View.GONE);
                        tv_return_goods.setVisibility(View.GONE);
                        tv_return_goods.setText("填写退货单号");
                        returnButton = 1;
                    } else {
                        ToastManager.manager.show("已申请换货");
                        tv_amount_type.setText("已申请换货");
                        tv_delay_goods.setVisibility(View.GONE);
                        tv_return_goods.setVisibility(View.GONE);
                        tv_return_goods.setText("填写换货单号");
                        returnButton = 1;
                    }
                    tv_confirm.setVisibility(View.GONE);
                    tv_delay_goods.setVisibility(View.GONE);
                }
            }
        });
        // goodsType is read when the request is built, so a radio choice made after the confirm
        // tap has no effect on this request.
        model.applyChangeGoods(orderId, dealBean.buyerId, goodsType);
    }

    /**
     * 买家确认收货
     */
    private void confirmAcceptGoods() {
        // Success closes the screen instead of updating it.
        AccountModel model = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    ToastManager.manager.show("确认收货成功");
                    finish();
                }
            }
        });
        model.confirmAcceptGoods(orderId, dealBean.buyerId);
    }

    /**
     * 卖家发货
     */
    private void sendGoods(ExpressBean expressModel) {
        // onActivityResult calls this with the type and number entered in SendGoodsActivity.
        // Success closes the screen.
        AccountModel model = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi t1) {
                if (ApiHelper.filterError(t1)) {
                    ToastManager.manager.show("发货成功");
                    showExpressInfo();
                    tv_delay_goods.setVisibility(View.GONE);
                    tv_return_goods.setVisibility(View.GONE);
                    finish();
                }
            }
        });
        // The order id here comes from the loaded deal rather than from the launch extra.
        model.sendGoods(dealBean.orderId, expressModel.type, expressModel.number, dealBean.sellerId);
    }

    /**
     * 显示退货或换货Dialog
     */
    private void showChooseDialog() {
        // Each call builds a new sheet. goodsType is not reset, so confirming without tapping a
        // radio sends the previous value, which is 0 on first use.
        chooseView = new BottomView(this, R.style.BottomScheme, R.layout.layout_choose_back);
        chooseView.setAnimation(R.style.AnimationBottomFade);
        chooseView.showBottomView(true);
        // Confirm dismisses the sheet first and then starts the request.
        chooseView.getView().findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseView.dismissBottomView();
                returnOrChangeGoods();
            }
        });
        chooseView.getView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseView.dismissBottomView();

            }
        });
        // Radio taps only record the choice. Nothing is sent until confirm.
        chooseView.getView().findViewById(R.id.radio_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsType = 0;
            }
        });
        chooseView.getView().findViewById(R.id.radio_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsType = 1;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch handles the four click-bound
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Example: a seller at status 1 with deliveStatus 3 has buttonType 2, so this
                // opens SendGoodsActivity titled 退货发货 and waits for a result.
                if (buttonType == 0) {
                    confirmAcceptGoods();
                } else if (buttonType == 1) {
                    SendGoodsActivity.launch(this, "发货", REQUEST_EXPRESS_CODE);
                } else if (buttonType == 2) {
                    SendGoodsActivity.launch(this, "退货发货", REQUEST_EXPRESS_CODE);
                } else if (buttonType == 3) {
                    SendGoodsActivity.launch(this, "换货发货", REQUEST_EXPRESS_CODE);
                }
                break;
            case R.id.tv_confirm_accept://确认收米
                confirmAcceptMi();
                break;
            case R.id.tv_delay_goods://延时收货
                delayGoods();
                break;
            case R.id.tv_return_goods://申请退货或换货
                // Taps are ignored once returnButton is 1.
                if (returnButton == 0) {
                    showChooseDialog();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass: an OK result, this screen's request code, and a non-null
        // Intent. The ExpressBean comes back as a Serializable under the key "data".
        if (resultCode == RESULT_OK && requestCode == REQUEST_EXPRESS_CODE && data != null) {
            ExpressBean expressModel = (ExpressBean) data.getSerializableExtra("data");
            if (expressModel != null) {
                sendGoods(expressModel);
            }
        }
    }

    //物流信息
    class ExpressAsyncTask extends AsyncTask<String, Object, ExpressBean> {

        /**
         * Runs off the main thread. It builds the query from dealBean.expressNo, parses the reply,
         * and returns a bean only when status is 0. Any other status, or any exception in the try
         * block, returns null after printing the stack trace.
         */
        @Override
        protected ExpressBean doInBackground(String... params) {
            ExpressBean expressModel = null;
            try {
                String url = "http://api.jisuapi.com/express/query?appkey=YOUR_APP_KEY&type=auto&number=" + dealBean.expressNo;

                String response = httpManager.post(url);

                JSONObject jsonObject = new JSONObject(response);

                int status = JSONUtils.getInt(jsonObject, "status", null);
                // Statuses 203 and 201 do nothing, just like any other nonzero status, so
                // expressModel stays null.
                if (status == 203) {

                } else if (status == 201) {

                } else if (status == 0) {
                    JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
                    // The "result" object is mapped onto ExpressBean, whose list holds the
                    // tracking steps.
                    expressModel = JSONUtils.getObject(result, ExpressBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return expressModel;
        }

        @Override
        protected void onPostExecute(ExpressBean expressModel) {
            super.onPostExecute(expressModel);
            //展示物流信息
            if (expressModel != null) {
                // Appends each step's time line and status line in list order, so two steps give
                // four lines, each ending in a newline. A null bean shows the failure text
                // instead.
                String tracking = "";
                for (ExpressItemBean model : expressModel.list) {
                    tracking += model.time + "\n";
                    tracking += model.status + "\n";
                }
                tv_express_info.setText(tracking);
            } else {
                tv_express_info.setText("获取物流失败");
            }
        }
    }

}
