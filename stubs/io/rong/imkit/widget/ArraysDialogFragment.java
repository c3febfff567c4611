// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// a dialog listing items to pick one from.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ArraysDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";

    public interface OnArraysDialogItemListener {
        void OnArraysDialogItemClick(DialogInterface dialog, int which);
    }

    private OnArraysDialogItemListener listener;

    public static ArraysDialogFragment newInstance(String title, String[] items) {
        ArraysDialogFragment f = new ArraysDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        f.setArguments(args);
        return f;
    }

    public ArraysDialogFragment setArraysDialogItemListener(OnArraysDialogItemListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "ArraysDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getArguments().getString(ARG_TITLE);
        if (title != null) builder.setTitle(title);
        builder.setItems(getArguments().getStringArray(ARG_ITEMS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.OnArraysDialogItemClick(dialog, which);
            }
        });
        return builder.create();
    }
}
