/*
 * Reports width and height changes of an activity's window decor view to a caller-supplied
 * listener, which is registered once in the constructor.
 */
package com.zentetro.cloud.util;

import android.app.Activity;
import android.view.View;

/**
 * 监听窗口(DecorView)尺寸变化，例如横竖屏切换后通知调用方重新设置播放区域大小。
 */
public class WindowSizeChangeNotifier {

    public WindowSizeChangeNotifier(Activity activity, final OnWindowSizeChangedListener listener) {
        View decorView = activity.getWindow().getDecorView();
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int w = right - left;
                int h = bottom - top;
                int oldW = oldRight - oldLeft;
                int oldH = oldBottom - oldTop;
                // Layout passes that keep the same size are filtered out, so the listener fires
                // only on real resizes. An example is a view that moves but stays 1080×1920.
                if (w != oldW || h != oldH) {
                    listener.onWindowSizeChanged(w, h, oldW, oldH);
                }
            }
        });
    }

    public interface OnWindowSizeChangedListener {
        void onWindowSizeChanged(int w, int h, int oldW, int oldH);
    }
}
