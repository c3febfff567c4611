/*
 * Builds, in code, a vertical pair of a label above an edit field, both carrying the XML hint, and
 * shows or hides the label as the field's focus changes. Text and input type go straight to the
 * inner EditText through the delegating methods.
 */
package com.velnetor.rylib.rp.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A labelled input: the label (android:hint) floats above the field once it has focus or text. */
public class FloatingLabelTextView extends LinearLayout {
    private final TextView label;
    private final EditText editText;

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        editText = new EditText(context);
        CharSequence hint = null;
        if (attrs != null) {
            // Returns the string resource id when the hint is written as a reference, or 0 for a
            // literal or absent hint.
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            hint = res != 0 ? context.getString(res) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        }
        label.setText(hint);
        // INVISIBLE rather than GONE keeps the label's space, so the field does not shift when the
        // label appears.
        label.setVisibility(INVISIBLE);
        editText.setHint(hint);
        addView(label);
        addView(editText);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // Example: leaving a field that holds "abc" keeps the label; leaving it empty
                // hides it again.
                focus(hasFocus || editText.length() > 0);
            }
        });
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Shows (true) or hides the floating label. */
    public void focus(boolean floating) {
        label.setVisibility(floating ? VISIBLE : INVISIBLE);
    }
}
