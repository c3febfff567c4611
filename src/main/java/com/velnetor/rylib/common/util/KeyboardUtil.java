/*
 * Shows and hides the soft keyboard through InputMethodManager, or by setting the window's soft
 * input mode.
 */
package com.velnetor.rylib.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    /** Focuses the field and shows the soft keyboard for it. */
    public static void popInputMethod(EditText editText) {
        if (editText == null) return;
        // showSoftInput acts on the focused view, so focus comes first; SHOW_IMPLICIT lets the
        // system decline the request.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view for its window token; with nothing focused the keyboard is left as
        // it is.
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideInputMethod(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity) {
        // Asks for the keyboard through the window's soft input state instead of through a
        // specific field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
