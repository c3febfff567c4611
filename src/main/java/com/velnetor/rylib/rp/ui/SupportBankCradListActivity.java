/*
 * Lists the bank names from the support_banks string array, one simple text row each, under a
 * titled bar whose back button finishes the screen.
 */
package com.velnetor.rylib.rp.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnetor.rylib.R;

/** The banks whose cards can be bound. */
public class SupportBankCradListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout._activity_support_banks;
    }

    @Override
    public void initView() {
        // Set here because initListener, which BaseActivity.onCreate runs after initView, reads
        // this field.
        actionBarView = findViewById(R.id.actionbar);
        actionBarView.setTitle(getString(R.string.support_banks));
        ((ListView) findViewById(R.id.lv_banks)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.support_banks)));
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
