/*
 * Builds a message dialog from a fixed layout, filling in the message and both button captions
 * from the constructor. Each button tap goes to the one listener set through setOnClickListener.
 * Showing the dialog first hands it to DialogDisplay as its current one.
 */
package com.velnetor.rylib.rp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.diaplay.DialogDisplay;

/** A message with two buttons: the left one calls quxiao (stay), the right one queding (go on); the listener closes it. */
public class BaseDialog extends Dialog {
    public interface OnDialogClickListener {
        void queding(View v);

        void quxiao(View v);
    }

    private OnDialogClickListener listener;

    public BaseDialog(Context context, String msg, String leftBtn, String rightBtn) {
        super(context);
        // Only an Activity context can become the owner; any other context leaves the dialog
        // without one.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        setContentView(R.layout._dialog_base);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        Button left = findViewById(R.id.btn_left);
        Button right = findViewById(R.id.btn_right);
        left.setText(leftBtn);
        right.setText(rightBtn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null) listener.quxiao(v);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.queding(v);
            }
        });
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Registered before super.show(), so DialogDisplay already holds this dialog when it
        // appears.
        DialogDisplay.getInstance().setCurrent(this);
        super.show();
    }
}
