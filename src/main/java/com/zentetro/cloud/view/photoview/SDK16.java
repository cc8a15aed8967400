/*
 * Holds a static helper that takes a view and a runnable, targeted at API level 16.
 */
package com.zentetro.cloud.view.photoview;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.View;

/**
 * Wrapper for API level 16 methods
 */
@TargetApi(VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
    }

}
