/*
 * Draws an on/off switch as a rounded track whose colour blends between two fixed colours and a
 * round thumb whose horizontal place follows mThumbPos, which runs from 0 to 1. setChecked keeps
 * mThumbPos in step with the checked state. It animates the thumb over 200 ms when the state
 * really changes on a view that has been laid out, and jumps straight to the end otherwise. Each
 * animation frame calls invalidate, so onDraw repaints at the current position. onMeasure asks for
 * 50 x 30 dp plus padding.
 */
package com.zentetro.common.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it; the checked
 * state and its listener come from CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private static final int WIDTH_DP = 50;
    private static final int HEIGHT_DP = 30;
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB = Color.WHITE;

    /**
     * One paint serves both the track and the thumb, so onDraw sets its colour before drawing each
     * shape.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Final and set in the constructor, but it still reads 0 while the superclass constructor
     * runs; setChecked relies on that to tell the two apart.
     */
    private final float mDensity;
    private float mThumbPos;                // 0 = off, 1 = on
    /**
     * Only one animation runs at a time: setChecked cancels the last one before it starts another,
     * so two animators never write mThumbPos at once.
     */
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // With no button drawable and no background, onDraw is the only thing that paints the
        // view.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
        // The first state is shown at rest, without animation.
        mThumbPos = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // This has to be compared before super.setChecked updates the state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (mDensity == 0) {
            // Called from CompoundButton's constructor, before this class's fields are set.
            return;
        }
        float target = checked ? 1f : 0f;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // An unchanged state, or a view not yet laid out (width 0), jumps to the target and
        // redraws instead of animating.
        if (!changed || getWidth() == 0) {
            mThumbPos = target;
            invalidate();
            return;
        }
        // The animation starts from the current mThumbPos, not from 0 or 1, so reversing mid-way
        // goes on from where the thumb is, e.g. from 0.4 back to 0.
        mAnimator = ValueAnimator.ofFloat(mThumbPos, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.0 gives
        // 100.5, which becomes 100 px plus padding.
        int w = (int) (WIDTH_DP * mDensity + 0.5f) + getPaddingLeft() + getPaddingRight();
        int h = (int) (HEIGHT_DP * mDensity + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2;

        // Track: blends from the off colour to the on colour as the thumb moves.
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mThumbPos));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Thumb
        float inset = 2 * mDensity;
        float thumbRadius = radius - inset;
        // The centre moves from left+radius at 0 to right-radius at 1, a travel of width minus
        // height; for a 100 x 60 track, radius is 30, travel is 40, and at 0.5 cx is left+50.
        float cx = left + radius + (right - left - height) * mThumbPos;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    /**
     * Each channel is interpolated linearly and the int cast truncates, e.g. red from 0 to 200 at
     * ratio 0.25 gives 50; alpha is dropped, so the result is opaque.
     */
    private static int blend(int from, int to, float ratio) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }
}
