/*
 * Stand-in for the X5 web core's setup call (no registry serves it): initialises nothing, so the
 * app's web views stay Android's own.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /**
     * The setup's callback; the app passes none.
     */
    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
