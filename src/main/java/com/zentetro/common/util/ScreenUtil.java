/*
 * Reads the display width and height in pixels from the display metrics of the given context's
 * resources, on every call.
 */
package com.zentetro.common.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
