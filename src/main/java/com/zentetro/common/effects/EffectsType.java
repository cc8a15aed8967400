package com.zentetro.common.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框显示时的动画效果，由BaseDialog在显示时作用于对话框的主视图
 */
public enum EffectsType {
    /**
     * 从底部翻转着升起并淡入
     */
    RotateBottom {
        @Override
        public void start(View view) {
            // Pivot at the top edge, so the bottom edge swings up towards the viewer.
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90, 0),
                    ObjectAnimator.ofFloat(view, "translationY", 300, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            set.setDuration(DURATION);
            set.start();
        }
    };

    private static final long DURATION = 700;

    public abstract void start(View view);
}
