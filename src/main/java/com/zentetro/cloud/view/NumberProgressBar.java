/*
 * Draws a horizontal progress bar as three pieces in one row: a reached segment, the percentage
 * text, and an unreached segment. setProgress clamps the value and redraws. onMeasure sizes the
 * height to the taller of the text and the bar. onDraw splits the width left over after the text
 * and its gaps in proportion to the progress.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的水平进度条：已完成部分、跟随进度移动的 "xx%" 文字、未完成部分。
 */
public class NumberProgressBar extends View {
    private static final int REACHED_COLOR = 0xFF0892D0;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private static final int MAX = 100;

    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        // For example, 150 shows 100% and -5 shows 0%. This uses invalidate, so it must be called
        // on the UI thread.
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text height comes from the font metrics: ascent -11 and descent 3 give 14 px. The
        // bar is only 2 dp, so the text usually decides the height.
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int desiredHeight = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The track length excludes the label and one gap on each side. For example, width 300,
        // text 30 and gaps of 3 leave 264, so 50% ends the reached part at left + 132.
        float available = right - left - textWidth - mTextOffset * 2;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + available * mProgress / MAX;

        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        // At 0% no gap comes before the text, so it starts right at the left padding.
        float textStart = reachedEnd + (mProgress > 0 ? mTextOffset : 0);
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% unreachedStart works out exactly to right, so the grey segment is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
