package com.ws.wsplus.ui;

import android.os.Bundle;
import android.view.View;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

/**
 * Static screen "供货" of the mine function grid, beside AgentActivity and PurchaseActivity: only
 * the layout, title and back button are set up.
 */
public class SupplyActivity extends BaseActivity {

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_supply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("供货");
        showBack();
    }
}
