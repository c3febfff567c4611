package com.velnetor.rylib.rp.ui;

/** The SMS code dialog's events: all six digits typed, or "resend" tapped. */
public interface onDialogClickListener {
    void onComplete(String code);

    void onSendCodeNetWork();
}
