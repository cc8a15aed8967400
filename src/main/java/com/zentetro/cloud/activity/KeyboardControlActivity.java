/*
 * Lets subclasses react to the soft keyboard by overriding the empty showKeyboard and hideKeyboard
 * hooks. After onCreate it listens for global layout changes of the content view. By default, a
 * gap of more than 300 px between the root view and the content view counts as a shown keyboard;
 * when isAdjustPan returns true, the visible-frame test in keyboardShown decides instead.
 */
package com.zentetro.cloud.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 需要控制键盘的页面继承该类
 */
public abstract class KeyboardControlActivity extends DataLoadActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private boolean isUseKeyShowMethod = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * activity是否设置 ：android:windowSoftInputMode="adjustPan"
     */
    protected boolean isAdjustPan() {
        return false;
    }


    protected void showKeyboard() {
    }

    protected void hideKeyboard() {
    }

    @Override
    public void onGlobalLayout() {
        if (rootView != null) {
            // Measured in pixels: the full window height minus the content view height.
            int mDifferHeight = rootView.getRootView().getHeight() - rootView.getHeight();

            boolean isShowKeyboard = keyboardShown(rootView);
            // Example without adjustPan: a root of 1920 and content of 1200 give a gap of 720,
            // which is above 300, so showKeyboard is called. The hide hook is posted 50 ms later
            // and only when keyboardShown also reports false.
            if (isAdjustPan() ? !isShowKeyboard : mDifferHeight <= 300) {
                if (!isShowKeyboard) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                        }
                    }, 50);
                }
            } else {
                showKeyboard();
            }

        }
    }

    private boolean keyboardShown(View rootView) {
        boolean result = false;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The gap between the view's bottom and the bottom of the visible frame must exceed 100
        // dp; at density 3 that means more than 300 px.
        int heightDiff = rootView.getBottom() - r.bottom;
        if (heightDiff < 0) {
            isUseKeyShowMethod = false;
        }
        if (heightDiff > 100 * dm.density) {
            result = true;
        }
        return result;
    }

}
