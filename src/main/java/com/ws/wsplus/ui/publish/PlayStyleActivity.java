/*
 * Lets the user enter a red-packet amount, pick one of three payment channels, and send a
 * charge-creation request. onCreate wires the title bar and pay button, then initDate fills mdata
 * with the three options and loadAdaterData binds them to the RecyclerView. The paytype field is
 * the shared state. A row tap checks only that row and sets paytype from its position, and the pay
 * button sends the typed amount and the current paytype as query parameters in an xUtils HTTP GET.
 */
package com.ws.wsplus.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlayStyleActivity extends BaseActivity {
    @InjectView(id = R.id.iv_title_back)
    ImageView mTitleBack;

    @InjectView(id = R.id.tv_title)
    TextView mTitle;
    @InjectView(id = R.id.red_private)
    EditText mRedPrivate;
    @InjectView(id = R.id.pay_recyclerview)
    RecyclerView mPayRecyclerView;
    @InjectView(id = R.id.bt_pay)
    Button mPayBt;

    /**
     * The three channel options in a fixed order. The click handler maps positions 0, 1 and 2 to
     * paytype "wx", "alipay" and "upacp", so reordering this list changes which channel each row
     * selects.
     */
    private List<RedBModel> mdata;
    //wx微信支付 
    String paytype = "wx";


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_layout_redbao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDate must run before loadAdaterData because mdata stays null until initDate creates
        // it. initRViews only touches injected views.
        super.onCreate(savedInstanceState);
        initRViews();
        initDate();
        loadAdaterData();

    }

    /**
     * Each row's icon is taken from the RedBModel id field, which here holds a drawable resource
     * id set in initDate.
     */
    private void loadAdaterData() {
        CommonAdapter mAdapter = new CommonAdapter<RedBModel>(this, R.layout.list_item_redbao, mdata) {
            @Override
            protected void convert(final ViewHolder holder, RedBModel item, final int position) {
                // Row content is read from mdata by position; the item argument comes from the
                // same list.
                holder.setText(R.id.item_title, mdata.get(position).getTitle().toString());
                holder.setText(R.id.item_des, mdata.get(position).getDes().toString());
                holder.setBackgroundRes(R.id.item_icon, mdata.get(position).getId());
                if (mdata.get(position).isCheck() == true) {
                    holder.setBackgroundRes(R.id.item_check, R.mipmap.icon_publish_checked_blue);
                } else {
                    holder.setBackgroundRes(R.id.item_check, R.mipmap.check);

                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks every row so exactly one stays checked. For example, tapping
                        // position 1 checks the Alipay row, unchecks the WeChat row, and sets
                        // paytype to "alipay". Tapping the row that is already checked leaves it
                        // checked.
                        for (int i = 0; i < mdata.size(); i++) {
                            RedBModel redBModel = mdata.get(i);
                            if (i == position) {
                                if (redBModel.isCheck() == false) {
                                    redBModel.setCheck(true);
                                }
                                if (position == 0) {
                                    paytype = "wx";
                                } else if (position == 1) {
                                    paytype = "alipay";
                                } else if (position == 2) {
                                    paytype = "upacp";
                                }
                            } else {
                                if (redBModel.isCheck() == true) {
                                    redBModel.setCheck(false);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        };
        mPayRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The first entry starts checked to match paytype's initial value "wx", so the screen and the
     * field agree before any tap.
     */
    private void initDate() {
        mPayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mdata = new ArrayList<RedBModel>();
        RedBModel redBModel0 = new RedBModel();
        redBModel0.setId(R.mipmap.icon_pay_wx);
        redBModel0.setTitle("微信支付");
        redBModel0.setDes("推荐安装微信5.0以上版本");
        redBModel0.setCheck(true);
        mdata.add(redBModel0);
        RedBModel redBModel1 = new RedBModel();
        redBModel1.setId(R.mipmap.icon_pay_zfb);
        redBModel1.setTitle("支付宝支付");
        redBModel1.setDes("推荐安装支付宝5.0以上版本");
        redBModel1.setCheck(false);
        mdata.add(redBModel1);
        RedBModel redBModel2 = new RedBModel();
        redBModel2.setId(R.mipmap.icon_pay_bank);
        redBModel2.setTitle("银行卡快捷支付");
        redBModel2.setDes("信用卡储蓄卡快捷支付");
        redBModel2.setCheck(false);
        mdata.add(redBModel2);

    }

    public void initRViews() {
        mTitle.setText("红包支付");
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建支付
                RequestParams requestParams = new RequestParams("http://pay.example/app/createCharge");
                requestParams.addQueryStringParameter("amount", String.valueOf(mRedPrivate.getText()));
                requestParams.addQueryStringParameter("channel", paytype);
                // onSuccess, onError and onCancelled each log through NLog and dismiss the
                // LoadDialog for this activity. onFinished only logs.
                x.http().get(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        NLog.e("onSuccess", result);
                        LoadDialog.dismiss(PlayStyleActivity.this);
                        try {
                            // A body that is not valid JSON throws here, and the exception is
                            // caught and printed.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.optJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        NLog.e("onError", ex.toString());
                        LoadDialog.dismiss(PlayStyleActivity.this);

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        NLog.e("onCancelled", cex.toString());
                        LoadDialog.dismiss(PlayStyleActivity.this);

                    }

                    @Override
                    public void onFinished() {
                        NLog.e("onFinished", "onFinished");

                    }
                });

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
