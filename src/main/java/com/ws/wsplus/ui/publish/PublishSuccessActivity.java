/*
 * Shown after a publish, with the published item's id passed in the "id" intent extra. The save
 * button posts that id and the current user id to the saveTemplate endpoint, shows the server's
 * "result_info" message and closes the screen; the back button only closes it. The loading dialog
 * opened before the request is dismissed in onFinished, whatever the outcome.
 */
package com.ws.wsplus.ui.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;

import foundation.base.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PublishSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "id" extra in onCreate and passed to shoucan when save is tapped.
     */
    String id;
    Button save, btnback;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_publish_success2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("发布成功");
        id = getIntent().getStringExtra("id");
        save = (Button) findViewById(R.id.save);
        btnback = (Button) findViewById(R.id.btnback);
        save.setOnClickListener(this);
        btnback.setOnClickListener(this);

        initData();
    }

    /**
     * Puts id and userId into the query string without encoding. Any response that parses as JSON
     * shows its result_info and closes the screen, whatever the result code; a parse failure only
     * logs and leaves the screen open, and a network error shows a server-error toast.
     */
    private void shoucan(String id) {
        LoadDialog.show(this);
        RequestParams params = new RequestParams("http://app.example/app/saveTemplate?id=" + id + "&userId=" + WxAppContext.getInstance().getCurrentUserId());
        NLog.e("onres", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    NToast.shortToast(PublishSuccessActivity.this, jsonObject.optString("result_info"));
                    PublishSuccessActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(PublishSuccessActivity.this, "服务器报错");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(PublishSuccessActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                shoucan(id);
                break;
            case R.id.btnback:
                finish();
                break;
            default:
                break;
        }
    }

    public void initData() {

    }
}
