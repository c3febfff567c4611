/*
 * Draws the 27 index entries (A–Z, then #) evenly down its height and maps touches onto the same
 * cells. A press or drag reports a letter to the listener only when the touched cell changes, and
 * lifting or cancelling clears that state.
 */
package com.ws.wsplus.ui.msg.contacthelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A–Z (and #) side index: touching or dragging over a letter reports it. */
public class MikyouLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the last reported cell; -1 means none, so the next touch always reports.
     */
    private int touched = -1;

    public MikyouLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal cell, and its baseline sits a quarter cell above the cell's
        // bottom; at a height of 540 the cell is 20 and "A" is drawn at y = 15.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing touched lets the next press on the same letter report it again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            return true;
        }
        // Maps y to a cell; at y = 100 on a 540-high view, 100 / 540 × 27 truncates to 5, which is
        // "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Out-of-range cells are ignored, and moving within one cell does not repeat the callback.
        if (index >= 0 && index < LETTERS.length && index != touched) {
            touched = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Every event is consumed so the view keeps getting the move events of a drag.
        return true;
    }
}
