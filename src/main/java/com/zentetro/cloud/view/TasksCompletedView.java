/*
 * Draws a filled circle with a translucent track ring, a white progress arc and a centred
 * percentage. setProgress clamps the value and posts a redraw, so it can be called off the UI
 * thread. onDraw derives every size from the smaller side on each pass.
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
 * 上传进度：实心圆内显示 "xx%"，外圈圆环随进度顺时针填满。进度取 0~100。
 */
public class TasksCompletedView extends View {
    private static final int CIRCLE_COLOR = 0xFF0892D0;
    private static final int RING_BG_COLOR = 0x33FFFFFF;
    private static final int RING_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int MAX = 100;

    private int mProgress;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(CIRCLE_COLOR);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding is ignored here, so the circle fills the smaller side of the whole view.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is 1/16 of the size with a 3 dp floor. For example, 96 px at density 3 gives
        // max(9, 6) = 9 px.
        float strokeWidth = Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()), size / 16);
        // Insetting by half the stroke keeps the ring inside the filled circle's edge.
        float ringRadius = size / 2 - strokeWidth / 2;

        canvas.drawCircle(cx, cy, size / 2, mCirclePaint);

        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(RING_BG_COLOR);
        canvas.drawCircle(cx, cy, ringRadius, mRingPaint);
        mRingPaint.setColor(RING_COLOR);
        mOval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        // For example, 75% sweeps 270° clockwise from 12 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mRingPaint);

        // The text height is one fifth of the size, so a 100 px view gets 20 px text.
        mTextPaint.setTextSize(size / 5);
        // Offsetting the baseline by minus half of ascent plus descent centres the digits on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
