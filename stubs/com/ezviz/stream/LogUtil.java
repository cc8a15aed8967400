/*
 * Stand-in for the camera cloud SDK's log helper (no registry serves that SDK): writes to
 * Android's log.
 */
package com.ezviz.stream;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
