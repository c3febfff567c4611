/*
 * Shows the purchase screen: it inflates activity_purchase as the content view and, once
 * super.onCreate has run, sets the title and a back button.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

public class PurchaseActivity extends BaseActivity {


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_purchase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("采购");
        showBack();
    }
}
