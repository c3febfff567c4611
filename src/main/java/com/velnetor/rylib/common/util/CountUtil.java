package com.velnetor.rylib.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** A resend countdown on a text view: "N秒" while it runs (not clickable), then "重新发送". */
public class CountUtil extends CountDownTimer {
    private final TextView view;

    public CountUtil(long total, long step, TextView view, int type) {
        super(total, step);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        view.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        view.setClickable(true);
        view.setText("重新发送");
    }
}
