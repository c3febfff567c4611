/*
 * Builds an AlertDialog from the message and button labels held in the fragment's arguments. The
 * left label becomes the negative button and the right label the positive one, and each calls the
 * matching callback method. Instances come from newInstance, which is reached through
 * DialogDisplay.dialogLeftAndRight.
 */
package com.velnetor.rylib.diaplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A message with a left and a right button. */
public class InputPwdErrorDialogFragment extends DialogFragment {
    public interface DialogLeftAndRightBtnClick {
        void btnLeft();

        void btnRight();
    }

    private DialogLeftAndRightBtnClick click;

    static InputPwdErrorDialogFragment newInstance(String msg, String left, String right, DialogLeftAndRightBtnClick click) {
        InputPwdErrorDialogFragment fragment = new InputPwdErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("left", left);
        args.putString("right", right);
        fragment.setArguments(args);
        // The callback is a plain field and not part of the arguments. A fragment the system
        // recreates therefore has click null, and its buttons only close the dialog.
        fragment.click = click;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is non-null only for instances made by newInstance.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("msg"))
                .setNegativeButton(args.getString("left"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (click != null) click.btnLeft();
                    }
                })
                .setPositiveButton(args.getString("right"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (click != null) click.btnRight();
                    }
                }).create();
    }
}
