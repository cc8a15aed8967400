/*
 * Reads this app's versionCode and versionName from the package manager by looking up the
 * context's own package.
 */
package com.zentetro.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息
 */
public class VersionUtil {
    private VersionUtil() {
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra sections; the NameNotFoundException from the lookup is passed
        // on to callers.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
