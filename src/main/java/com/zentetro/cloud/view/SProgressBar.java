/*
 * A horizontal ProgressBar that reserves extra height above the bar for an optional indicator
 * drawable. It draws the indicator over the current progress position. onMeasure adds the
 * indicator height. onDraw shifts the canvas down to draw the standard bar, then draws the
 * indicator kept within the view's width. Without an indicator it behaves like a plain bar.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度位置上方显示一个指示图(如气泡)，指示图跟随进度左右移动。
 * 控件上方留出指示图的高度，进度条画在下方。
 */
public class SProgressBar extends ProgressBar {
    private Drawable mIndicator;

    public SProgressBar(Context context) {
        this(context, null);
    }

    public SProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform horizontal style, so the bar is not drawn as a spinning circle.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置指示图，使用它已设置的 bounds 作为大小(未设置时用固有大小)
     */
    public void setProgressIndicator(Drawable indicator) {
        mIndicator = indicator;
        if (indicator != null && indicator.getBounds().isEmpty()) {
            indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
        }
        // The measured height depends on the indicator, so setting a new one needs a fresh
        // measure.
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndicator != null) {
            // Adds the indicator's bounds height. For example, a 20 px bar with a 40 px indicator
            // measures 60 px.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + mIndicator.getBounds().height());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mIndicator == null) {
            super.onDraw(canvas);
            return;
        }
        Rect bounds = mIndicator.getBounds();
        int indicatorWidth = bounds.width();
        int indicatorHeight = bounds.height();

        // 进度条画在指示图下方
        canvas.save();
        canvas.translate(0, indicatorHeight);
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            // The bounds cover only the lower part, so after the translate the bar keeps its own
            // height.
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - indicatorHeight - getPaddingBottom());
        }
        super.onDraw(canvas);
        canvas.restore();

        // 指示图的中心对准进度位置，不超出控件左右边界
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // A max of 0 pins the indicator at the left instead of dividing by zero.
        float ratio = getMax() > 0 ? (float) getProgress() / getMax() : 0;
        int center = getPaddingLeft() + (int) (trackWidth * ratio);
        // For example, width 400, no padding and 100% progress give center 400, and a 40 px
        // indicator is clamped to left 360.
        int left = Math.max(0, Math.min(center - indicatorWidth / 2, getWidth() - indicatorWidth));
        canvas.save();
        canvas.translate(left, 0);
        // The bounds are reset to the origin because the translate does the positioning.
        mIndicator.setBounds(0, 0, indicatorWidth, indicatorHeight);
        mIndicator.draw(canvas);
        canvas.restore();
    }
}
