/*
 * Draws a circular progress ring with a centred percentage, sized to the smaller padded side of
 * the view. setProgress clamps the value and posts a redraw. onDraw recomputes the stroke, radius
 * and text size from the current size on every pass, so the ring scales with any layout.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上从 12 点方向顺时针画出完成部分，中间显示 "xx%"。
 */
public class RoundProgressBar extends View {
    private static final int RING_COLOR = 0xFFE5E5E5;
    private static final int PROGRESS_COLOR = 0xFF0892D0;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int MAX = 100;

    private int mProgress = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 超过最大值按最大值显示，负数按 0 显示
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX));
        // postInvalidate lets progress updates come from a background thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Zero or negative space draws nothing. This happens before layout, or when the padding
        // exceeds the view size.
        if (size <= 0) {
            return;
        }
        // The stroke is 1/12 of the diameter but never thinner than 3 dp. For example, 120 px at
        // density 2 gives max(6, 10) = 10 px.
        float strokeWidth = Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()), size / 12);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Insetting by half the stroke makes the stroke's outer edge touch the square's edge
        // instead of being clipped.
        float radius = size / 2 - strokeWidth / 2;

        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(PROGRESS_COLOR);
        // For example, 25% sweeps 360 × 25 / 100 = 90°.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

        // The text scales with the ring: a 120 px ring gets 24 px text.
        mTextPaint.setTextSize(size / 5);
        String text = mProgress + "%";
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
