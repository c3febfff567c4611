/*
 * Builds a message dialog with a title, a content text, and either a two-button row or a
 * single-button row. The base constructor creates the window and calls initView to inflate and
 * cache the views, and this constructor then resizes it. Callers set text and click listeners
 * through the build methods, may switch to the single-button row with buildVisable, and show the
 * dialog via getDialog.
 */
package com.ws.wsplus.commom.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.utils.Utils;

public class DeleteDialog extends BaseDialog {
    private TextView title;
    private TextView content;
    private TextView upgrade;
    private TextView ok;
    private TextView cancle;
    private RelativeLayout oneButtonRow;
    private LinearLayout twoButtonRow;


    public DeleteDialog(Context context) {
        super(context);
        // Both sizes come from the screen width. A 1080-pixel screen gives 843 wide and 360 high,
        // replacing the base's height-based value.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (Utils.getScreenWidth(context) / 1.28);
        lp.height = (int) (Utils.getScreenWidth(context) / 3.0);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected View initView() {
        View contentView = mLayoutInflater.inflate(R.layout.delete_dialog,
                null);

        title = (TextView) contentView.findViewById(R.id.title);
        content = (TextView) contentView.findViewById(R.id.content);
        ok = (TextView) contentView.findViewById(R.id.ok);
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

    public void buildSetOk(String content) {
        // This sets the upgrade view's text, not the ok button's.
        upgrade.setText(content);
    }

    public void buildSetContent(String content) {
        // this.content is needed because the parameter shadows the field.
        this.content.setText(content);
    }

    public void buildVisable() {
        twoButtonRow.setVisibility(View.GONE);
        oneButtonRow.setVisibility(View.VISIBLE);
    }

}
