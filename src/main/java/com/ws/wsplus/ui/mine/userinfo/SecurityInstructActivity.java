/*
 * Shows the description of one of two services and lets the user join it: guarantee trading for
 * TYPE 0 and return protection for any other TYPE. initView reads TYPE and "pass" from the intent,
 * sets the texts, and shows the join button only when pass is false. getData then fetches that
 * type's HTML description. A successful join returns RESULT_OK with "key" set to the type, which
 * TransSecurityActivity uses to mark that service as joined.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import org.droidparts.annotation.inject.InjectView;

public class SecurityInstructActivity extends BaseActivity {


    @InjectView(click = true, id = R.id.tv_do)
    TextView tv_do;

    @InjectView(id = R.id.tv_content)
    TextView tv_content;
    @InjectView(id = R.id.tv_name)
    TextView tv_name;

    /**
     * Read from TYPE in initView. onCreate must call initView before getData, since getData and
     * doSecurity both pass type on.
     */
    private int type;
    private boolean isBao;
    private boolean isTui;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_danbao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        initView();
        getData();
    }

    /**
     * tv_do is only ever made visible here; when pass is true it keeps the layout's visibility.
     */
    public void initView() {
        type = getIntent().getIntExtra("TYPE", 0);
        if (type == 0) {//担保交易
            setTitle("担保交易");
            tv_do.setText("立即开通");
            tv_name.setText("担保交易");
            isBao = getIntent().getBooleanExtra("pass", false);
            if (!isBao) {
                tv_do.setVisibility(View.VISIBLE);
            }
        } else {//退货保障
            setTitle("退货保障");
            tv_do.setText("加入退货保障");
            tv_name.setText("退货保障");
            isTui = getIntent().getBooleanExtra("pass", false);
            if (!isTui) {
                tv_do.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The reply's "content" is HTML and is rendered through Html.fromHtml. On an error reply,
     * filterError fails and the content text is left as it was.
     */
    private void getData() {
        UserModel userModel = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    String content = JSONUtils.getString(api.responseData, "content");
                    tv_content.setText(Html.fromHtml(content));

                }
            }
        });
        userModel.seachGuarantee(type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_do:
                doSecurity();
                break;
        }

    }

    /**
     * Type 0 calls clickSecruied and any other type calls clickGuarantee. On success the activity
     * returns "key" = type and closes.
     */
    private void doSecurity() {
        UserModel userModel = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    ToastManager.manager.show("操作成功");
                    Intent intent = new Intent();
                    intent.putExtra("key", type);
                    SecurityInstructActivity.this.setResult(RESULT_OK, intent);
                    SecurityInstructActivity.this.finish();
                }
            }
        });
        if (type == 0) {
            userModel.clickSecruied();
        } else {
            userModel.clickGuarantee();
        }
    }

}
