/*
 * Wraps a single numeric password EditText, created in code, and reports its text to one listener
 * after every change. getPassWord reads the current text, and clearPassword empties it, which
 * itself reports an empty string to the listener.
 */
package com.velnetor.rylib.wallet.widget.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rylib.common.util.TextWatcherAdapter;

/** A six-digit password field; tells its listener of each change and of the sixth digit. */
public class GridPasswordView extends LinearLayout {
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final EditText editText;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The six-character cap means getPassWord never returns more than six digits, and the
        // length test below marks the last one.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setHint("6位支付密码");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes go unreported.
                if (listener == null) return;
                listener.onTextChanged(s.toString());
                // Fires whenever the length reaches six, so deleting and retyping the last digit
                // reports the finish again.
                if (s.length() == 6) listener.onInputFinish(s.toString());
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        editText.setText("");
    }
}
