/*
 * Shows the union_protocol text under the union_protocol_title title, with a back button that
 * finishes the screen.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnetor.rylib.R;

/** Shows the UnionPay agreement (extra TAG names which one). */
public class UnionPayProtocolActivity extends BaseActivity {
    public static final String TAG = "protocol";
    /**
     * Equal to Constant.UNION_DL_PROTO, the number that ProtocolViewClick puts in the TAG extra.
     */
    public static final int FLAG_ACCOUNT_OPEN = Constant.UNION_DL_PROTO;

    @Override
    public int getLayoutId() {
        return R.layout._activity_protocol;
    }

    @Override
    public void initView() {
        actionBarView = findViewById(R.id.actionbar);
        // actionBarView must be set here, since initListener reads it after initView.
        actionBarView.setTitle(getString(R.string.union_protocol_title));
        ((TextView) findViewById(R.id.tv_protocol)).setText(R.string.union_protocol);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) finish();
    }
}
