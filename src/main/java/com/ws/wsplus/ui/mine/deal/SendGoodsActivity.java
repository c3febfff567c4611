/*
 * Lets the user supply a shipment tracking number, either typed into the number field or read by
 * scanning a code. A scanned value is sent to an express-query web service. A status-0 reply is
 * parsed into an ExpressBean, fills the courier and number fields, and sets getNumberSuccess. On
 * confirm, the activity returns the bean to its caller as the "data" extra with RESULT_OK and
 * finishes. Without a successful lookup, it wraps the trimmed typed number in the bean with an
 * empty type instead.
 */
package com.ws.wsplus.ui.mine.deal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ws.wsplus.R;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.log.LogUtil;
import foundation.util.JSONUtils;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发货
 * 填写单号
 */

public class SendGoodsActivity extends BaseActivity {

    /**
     * Injected by droidparts, matching each view by its field name.
     */
    @InjectView
    private TextView tv_result, tv_code;

    @InjectView
    private EditText tv_number;

    /**
     * Set only after a status-0 lookup parses into a bean and is never cleared. Once true, confirm
     * returns the looked-up bean and no longer reads the number field.
     */
    private boolean getNumberSuccess;

    /**
     * Filled from the "title" extra that launch puts, before onCreate passes it to setTitle.
     */
    @InjectBundleExtra(key = "title")
    private String title;

    @InjectView(click = true, id = R.id.tv_scan)
    private TextView tv_scan;

    @InjectView(click = true, id = R.id.tv_confirm)
    private TextView tv_confirm;

    /**
     * Starts empty. A lookup replaces it, or the manual-entry branch of onClick fills it.
     */
    private ExpressBean expressBean = new ExpressBean();

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_send_goods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle(title);
    }

    /**
     * The caller receives the bean in its own onActivityResult under the given request code.
     */
    public static void launch(Activity act, String title, int code) {
        Intent intent = new Intent(act, SendGoodsActivity.class);
        intent.putExtra("title", title);
        act.startActivityForResult(intent, code);
    }

    /**
     * Trimmed, so input made only of spaces counts as empty on confirm.
     */
    private String getNum() {
        return tv_number.getText().toString().trim();
    }

    /**
     * 二维码扫描
     */
    public void customScan() {
        // The scan result comes back through onActivityResult, where IntentIntegrator recognises
        // its own request.
        new IntentIntegrator(this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
    }

    /**
     * 根据单号查询快递信息
     */
    private void initExpressDelivery(String num) {
        // The number is URI-encoded so that spaces or '&' in a scanned payload cannot break the
        // query string; type=auto leaves courier detection to the service.
        String url = "http://api.jisuapi.com/express/query?appkey=YOUR_APP_KEY&type=auto&number=" + Uri.encode(num);

        RequestParams params = new RequestParams(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = JSONUtils.getInt(object, "status", null);

                    // Statuses 203 and 201 end in a toast. Any other nonzero status changes
                    // nothing and shows nothing.
                    if (status == 203) {
                        ToastManager.manager.show("快递公司不存在");
                    } else if (status == 201) {
                        ToastManager.manager.show("二维码不是快递单号");
                    } else if (status == 0) {
                        JSONObject jsonObject = JSONUtils.getJSONObject(object, "result", null);
                        // A result that does not parse keeps the bean the manual-entry branch fills.
                        ExpressBean found = JSONUtils.getObject(jsonObject, ExpressBean.class);
                        if (found != null) {
                            expressBean = found;
                            getNumberSuccess = true;
                            tv_code.setText(expressBean.type);
                            tv_number.setText(expressBean.number);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the fields and getNumberSuccess stay as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                // Error and cancel both close the loading dialog, and only the error path tells
                // the user.
                LoadDialog.dismiss(SendGoodsActivity.this);
                ToastManager.manager.show("获取物流失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(SendGoodsActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_scan:
                customScan();
                break;
            case R.id.tv_confirm:
                // A successful lookup takes priority over the typed text. Otherwise a non-empty
                // typed number is returned, and failing both only a toast is shown.
                if (getNumberSuccess) {
                    Intent intent = new Intent();
                    //返回扫描结果
                    intent.putExtra("data", expressBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (!TextUtils.isEmpty(getNum())) {
                    //发货
                    expressBean.number = getNum();
                    // An empty type marks a hand-typed number with no identified courier.
                    expressBean.type = "";
                    Intent intent = new Intent();
                    //返回填写的单号
                    intent.putExtra("data", expressBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastManager.manager.show("获取单号失败");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for requests that did not come from the scanner, and those fall through to
        // super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Contents are null when the scan was cancelled without reading a code.
            if (result.getContents() == null) {
                ToastManager.manager.show("内容为空");
            } else {
                String content = result.getContents();
                LogUtil.e("ScanResult=" + content);
                initExpressDelivery(content);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
