package com.velnetor.rylib.rp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input field (its clear button is the system's own text handling). */
public class ClearEditText extends EditText {
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
