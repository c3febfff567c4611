// Stand-in for SmartRefreshHeader 1.0.x's WaterDropHeader (com.scwang.smartrefresh, not served by Maven
// Central): a 60dp header drawing a drop that stretches while pulled and a ring while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class WaterDropHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int dropColor = 0xffbbbbbb;
    private int ringColor = 0xff888888;
    private float percent;
    private boolean refreshing;

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtil.dp2px(60), heightMeasureSpec));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            dropColor = colors[0];
        }
        if (colors.length > 1) {
            ringColor = colors[1];
        }
        invalidate();
    }

    @Override
    public void onPulling(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float radius = DensityUtil.dp2px(12);
        if (refreshing) {
            float cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtil.dp2px(3));
            paint.setColor(ringColor);
            ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // In this stub the ring is a fixed 270-degree arc drawn once per invalidate and does
            // not turn, while SmartRefreshHeader's WaterDropHeader animates its progress indicator
            // for as long as the refresh lasts.
            canvas.drawArc(ring, -90, 270, false, paint);
        } else if (percent > 0) {
            // The visible part of the header is its bottom (percent * height) pixels.
            float p = Math.min(percent, 1.5f);
            float top = getHeight() * (1 - Math.min(percent, 1f)) + radius;
            float tail = radius * (1 - p / 2);
            float stretch = radius * p;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dropColor);
            canvas.drawCircle(cx, top, radius, paint);
            canvas.drawCircle(cx, top + stretch, tail, paint);
            canvas.drawRect(cx - tail, top, cx + tail, top + stretch, paint);
        }
    }
}
