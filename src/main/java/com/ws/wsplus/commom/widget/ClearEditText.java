/*
 * Shows the right-hand compound drawable as a clear button while the field holds text, and empties
 * the field when that button is tapped. The drawable is captured once in init and removed or
 * restored through setClearDrawableVisible. The focus listener and the text watcher decide when it
 * shows, and onTouchEvent handles the tap.
 */
package com.ws.wsplus.commom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除功能的EditText
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {

    /**
     * 右侧清除按钮图片
     */
    private Drawable mRightDrawable;

    /**
     * 是否在输入框内的标示
     */
    private boolean isHasFocus;


    public ClearEditText(Context context) {
        super(context);

        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Index 2 is the right drawable. If none was set, this is null and no clear button ever
        // shows.
        mRightDrawable = getCompoundDrawables()[2];

        setOnFocusChangeListener(new FocusChangeListenerImpl());

        addTextChangedListener(new TextWatcherImpl());

        // The button starts hidden until text is entered or focus arrives with text present.
        setClearDrawableVisible(false);
    }

    /**
     * 获取焦点后，输入框的清除按钮显示
     */
    private class FocusChangeListenerImpl implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs after every edit, including the setText("") from a tap, which hides the
            // button again.
            boolean isVisible = getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The span between width minus total right padding and width minus plain right padding
            // is the drawable's area. With width 500, padding 20 and total padding 60, x must lie
            // strictly between 440 and 480.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                setText("");
            }
        }

        // The event is still passed on, so normal cursor and focus handling proceeds.
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean visible) {
        Drawable rightDrawable;
        if (visible) {
            rightDrawable = mRightDrawable;
        } else {
            rightDrawable = null;
        }

        // Only the right drawable is swapped; the other three are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);
    }
}
