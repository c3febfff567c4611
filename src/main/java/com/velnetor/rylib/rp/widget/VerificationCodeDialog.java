/*
 * Shows a code-entry dialog for a phone number and forwards the user's actions to up to two
 * listeners, one for each setOnClickListener overload. The OK button passes the trimmed code to
 * both listeners, while the resend text only asks the onDialogClickListener to send a new code.
 * After a send succeeds, the caller calls sendCodeSuc to empty the field and start the countdown
 * on the resend text.
 */
package com.velnetor.rylib.rp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.CountUtil;

/** Asks for the SMS code sent to a phone: the code field, "确定", and "重新发送" after a countdown. */
public class VerificationCodeDialog extends Dialog {
    public interface OnClickListener {
        void onClick(View v, String code);
    }

    private final TextView tvPhone;
    private final TextView tvResend;
    private final EditText etCode;
    private OnClickListener clickListener;
    private com.velnetor.rylib.rp.ui.onDialogClickListener dialogListener;

    public VerificationCodeDialog(Activity activity, String phone) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout._dialog_verification_code);
        tvPhone = findViewById(R.id.tv_phone);
        tvResend = findViewById(R.id.tv_resend);
        etCode = findViewById(R.id.et_code);
        // The views must be found before this call, because it writes into tvPhone.
        refreshPhoneNum(phone);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // The code may be empty and neither listener is skipped for it; the plain listener
                // runs before onComplete.
                if (clickListener != null) clickListener.onClick(v, code);
                if (dialogListener != null) dialogListener.onComplete(code);
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) dialogListener.onSendCodeNetWork();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Each overload keeps one listener, and setting it again replaces the previous one.
     */
    public void setOnClickListener(com.velnetor.rylib.rp.ui.onDialogClickListener listener) {
        dialogListener = listener;
    }

    public void refreshPhoneNum(String phone) {
        tvPhone.setText("验证码已发送至" + phone);
    }

    /** A code went out: clears the field and starts the 60 s resend countdown. */
    public void sendCodeSuc() {
        etCode.setText("");
        new CountUtil(60000, 1000, tvResend, 0).start();
    }
}
