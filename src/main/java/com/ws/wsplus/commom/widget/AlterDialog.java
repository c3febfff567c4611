/*
 * Builds an input dialog with a title, an editable text field, and either a two-button row or a
 * single-button row. The base constructor creates the window and calls initView, which inflates
 * the layout and caches the views. This constructor then narrows the width. Callers attach
 * listeners and text through the build methods and may switch to the single-button row with
 * buildVisable. They read the input with buildGetContent and show the dialog through getDialog.
 */
package com.ws.wsplus.commom.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.utils.Utils;

public class AlterDialog extends BaseDialog {
    private TextView title;
    private TextView upgrade;
    private TextView ok;
    private TextView cancle;
    private RelativeLayout oneButtonRow;
    private LinearLayout twoButtonRow;
    private EditText et_content;


    public AlterDialog(Context context) {
        super(context);
        // This runs after the base sizing, so only the width changes. A 1080-pixel-wide screen
        // gives 1080 / 1.28 = 843.75, cast to 843, and the base height stays.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (Utils.getScreenWidth(context) / 1.28);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected View initView() {
        View contentView = mLayoutInflater.inflate(R.layout.alter_dialog,
                null);

        title = (TextView) contentView.findViewById(R.id.title);
        ok = (TextView) contentView.findViewById(R.id.ok);
        et_content = (EditText) contentView.findViewById(R.id.et_content);
        cancle = (TextView) contentView.findViewById(R.id.cancle);
        twoButtonRow = (LinearLayout) contentView.findViewById(R.id.ok_old);
        oneButtonRow = (RelativeLayout) contentView.findViewById(R.id.ok_one);
        upgrade = (TextView) contentView.findViewById(R.id.upgrade);

        return contentView;

    }

    public void buildOkOneActivity(View.OnClickListener listener) {
        oneButtonRow.setOnClickListener(listener);
    }

    public void buildOkActivity(View.OnClickListener listener) {
        ok.setOnClickListener(listener);
    }

    public void buildCancleActivity(View.OnClickListener listener) {
        cancle.setOnClickListener(listener);
    }

    public void buildSetTitle(String content) {
        title.setText(content);
    }

    /**
     * This sets the text of the upgrade view, not of the ok button.
     */
    public void buildSetOk(String content) {
        upgrade.setText(content);
    }

    public String buildGetContent() {
        // Leading and trailing whitespace is removed, so input of only spaces returns an empty
        // string.
        return et_content.getText().toString().trim();
    }

    public void buildVisable() {
        twoButtonRow.setVisibility(View.GONE);
        oneButtonRow.setVisibility(View.VISIBLE);
    }

}
