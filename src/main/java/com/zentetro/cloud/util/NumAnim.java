/*
 * Animates a TextView's text from 0 to num over one second with a ValueAnimator, formatting the
 * float on each frame.
 */
package com.zentetro.cloud.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 滚动到目标值的动画，最多保留两位小数，例如 1234.5 显示为 "1234.5"。
 */
public class NumAnim {
    private static final long DURATION = 1000;

    public static void startAnim(final TextView textView, final float num) {
        // "0.##" drops trailing zeros and uses no grouping: 3.456 shows "3.46" and 7.0 shows "7".
        final DecimalFormat format = new DecimalFormat("0.##");
        // A negative num counts down from 0 in the same way.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, num);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a Float, which DecimalFormat formats as a Number.
                textView.setText(format.format(animation.getAnimatedValue()));
            }
        });
        // The last frame always shows the exact target value.
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                textView.setText(format.format(num));
            }
        });
        animator.start();
    }
}
