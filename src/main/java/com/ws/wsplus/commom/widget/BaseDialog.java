/*
 * Supplies the shared Dialog, inflater and window sizing for subclass dialogs, which only have to
 * build their content view in initView.
 */
package com.ws.wsplus.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ws.wsplus.R;
import com.ws.wsplus.utils.Utils;

/**
 * Dialog基类
 */
public abstract class BaseDialog {
    protected Context context;
    protected Dialog dialog;

    protected LayoutInflater mLayoutInflater;

    public BaseDialog(Context context) {
        this(context, R.style.dialog);

    }

    public BaseDialog(Context context, int theme) {
        // This always passes 0 for both sizes, so the default screen-relative size applies.
        this(context, R.style.dialog, 0, 0);
    }

    public BaseDialog(Context context, int theme, int width, int height) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.dialog);

        // initView runs inside this constructor, before subclass field initializers run. A
        // subclass field given an initializer would overwrite the view assigned here.
        View contentView = initView();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Zero in either dimension selects the default size. A 1080 x 1920 screen gives 1000 x 518
        // (1080 / 1.08 and 1920 / 3.7, truncated).
        if (width == 0 || height == 0) {
            lp.width = (int) (Utils.getScreenWidth(context) / 1.08);
            lp.height = (int) (Utils.getScreenHeight(context) / 3.7);
        } else {
            lp.width = width;
            lp.height = height;
        }

        dialog.getWindow().setAttributes(lp);
    }

    public  Dialog getDialog(){
        return dialog;
    }
    protected abstract View initView();

}
