/*
 * Shows the status of three protections (real-name identity, guarantee trading and return
 * protection) taken from the userData extra. initView picks each icon and label from its status
 * field and treats "1001" as active. Tapping real-name opens RealNameIdentifyActivity with the
 * same userData. The two service buttons open SecurityInstructActivity with TYPE 0 or 1 and the
 * current joined flag as "pass". When that screen returns RESULT_OK, onActivityResult marks the
 * service named by "key" and sets RESULT_OK here as well, so this screen's caller can tell that
 * something changed.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.user.UserModel;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class TransSecurityActivity extends BaseActivity {

    @InjectView(id = R.id.iv_shi)
    ImageView iv_shi;
    @InjectView(id = R.id.iv_bao)
    ImageView iv_bao;
    @InjectView(id = R.id.iv_tui)
    ImageView iv_tui;
    @InjectView(click = true, id = R.id.tv_shi)
    TextView tv_shi;
    @InjectView(click = true, id = R.id.tv_bao)
    TextView tv_bao;
    @InjectView(click = true, id = R.id.tv_tui)
    TextView tv_tui;
    @InjectView(click = true, id = R.id.tv_over)
    TextView tv_over;
    @InjectView(click = true, id = R.id.tv_over_tui)
    TextView tv_over_tui;
    @InjectBundleExtra(key = "userData")
    private UserModel userData;

    /**
     * Passed to both startActivityForResult calls, so onActivityResult accepts either service's
     * result. The "key" extra tells the two apart.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * True once the service is joined, whether from a "1001" status in userData or a successful
     * join result. Each flag is sent as "pass" so the instruction screen hides its join button.
     */
    private boolean isBao;
    private boolean isTui;

    /**
     * Reused for each navigation click and holds only the latest intent.
     */
    Intent intent;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_security);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("交易保障");
        initView();
    }

    /**
     * A null userData leaves every icon and label at the layout defaults.
     */
    private void initView() {
        if (userData != null) {
            String realname_type = userData.realname_type;
            String sec_transaction_type = userData.sec_transaction_type;
            String return_type = userData.return_type;
            //实名认证
            if (TextUtils.equals(realname_type, "1001")) {//认证成功
                iv_shi.setBackgroundResource(R.mipmap.tip_shi);
                tv_shi.setText("认证成功");
            } else if (TextUtils.equals(realname_type, "1002")) {//认证中
                tv_shi.setText("认证中");
                iv_shi.setBackgroundResource(R.mipmap.tip_shi_gray);
            } else if (TextUtils.equals(realname_type, "1002")) {//认证失败
                tv_shi.setText("认证失败");
                iv_shi.setBackgroundResource(R.mipmap.tip_shi_gray);
            }
            //担保交易
            if (TextUtils.equals(sec_transaction_type, "1001")) {//开通了
                iv_bao.setBackgroundResource(R.mipmap.tip_bao);
                tv_over.setVisibility(View.VISIBLE);
                tv_bao.setVisibility(View.GONE);
                isBao = true;
            } else {//没开通
                iv_bao.setBackgroundResource(R.mipmap.tip_bao_gray);
            }
            //退货保障
            if (TextUtils.equals(return_type, "1001")) {//开通了
                iv_tui.setBackgroundResource(R.mipmap.tip_tui);
                tv_over_tui.setVisibility(View.VISIBLE);
                tv_tui.setVisibility(View.GONE);
                isTui = true;
            } else {//没开通
                iv_tui.setBackgroundResource(R.mipmap.tip_tui_gray);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_shi:
                // Started without a result, so this screen's real-name status does not change when
                // the user comes back.
                intent = new Intent(this, RealNameIdentifyActivity.class);
                intent.putExtra("userData", userData);
                startActivity(intent);
                break;
            case R.id.tv_bao:
                intent = new Intent(this, SecurityInstructActivity.class);
                intent.putExtra("TYPE", 0);
                intent.putExtra("pass", isBao);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_tui:
                intent = new Intent(this, SecurityInstructActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("pass", isTui);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE) {
           if (data != null) {
               // "key" defaults to 0 when missing, which is treated as guarantee trading; any
               // non-zero value counts as return protection.
               int tag = data.getIntExtra("key", 0);
               if (tag == 0) {
                   iv_bao.setBackgroundResource(R.mipmap.tip_bao);
                   tv_bao.setText("已开通");
                   isBao = true;
               } else {
                   iv_tui.setBackgroundResource(R.mipmap.tip_tui);
                   tv_tui.setText("已开通");
                   isTui = true;
               }
               // Set without data, so the caller learns only that a join happened, not which
               // service.
               setResult(RESULT_OK);
           }
        }
    }
}
