package com.ws.wsplus.ui.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (for use inside a scrolling list); a height set exactly (e.g. measured from
 * its rows by the screen) is kept.
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
