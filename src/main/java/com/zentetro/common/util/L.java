/*
 * Wraps android.util.Log behind a static switch; once disableLogging is called, d and e print
 * nothing for the rest of the process.
 */
package com.zentetro.common.util;

import android.util.Log;

/**
 * 日志开关，关闭后d/e不再输出
 */
public class L {
    private static boolean sLogEnabled = true;

    private L() {
    }

    public static void disableLogging() {
        sLogEnabled = false;
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
