/*
 * Inflates the title bar layout into itself and exposes its back view and title text. Wallet
 * screens set the title in initData and attach themselves to getIvBack, matching clicks by the id
 * iv_back.
 */
package com.velnetor.rylib.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/** The wallet screens' title bar: a back button (id iv_back) and the title. */
public class TitleBar extends LinearLayout {
    private final View ivBack;
    private final TextView tvTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout._view_action_bar, this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
    }

    public View getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
