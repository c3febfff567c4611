/*
 * Filters typed or pasted text and drops every UTF-16 surrogate char, so no character outside the
 * Basic Multilingual Plane reaches the field; emoji are such characters.
 */
package com.velnetor.rylib.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that drops emoji (surrogate pairs) from what is typed. */
public class NoEmojiEditText extends EditText {
    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isSurrogate(c)) kept.append(c);
                }
                // Returning null keeps the input as it is; otherwise the kept chars replace it.
                // For example, "a" plus an emoji's two surrogates is 3 chars, and it becomes "a".
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
