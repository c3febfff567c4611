/*
 * Inflates the bar layout into itself and keeps its back view and title text. The title comes from
 * the layout's android:text or from setTitle.
 */
package com.velnetor.rylib.rp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/** The red-packet screens' title bar: a back button (id iv_back) and the title (attribute android:text). */
public class ActionBarView extends LinearLayout {
    private final View ivBack;
    private final TextView tvTitle;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._view_action_bar, this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        if (attrs != null) {
            // A resource reference such as @string/x gives a nonzero id, which is resolved with
            // getString. A literal such as "Wallet" gives 0 and is read as raw text, and a missing
            // attribute sets the title to null.
            int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            tvTitle.setText(text != 0 ? context.getString(text) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public View getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }
}
