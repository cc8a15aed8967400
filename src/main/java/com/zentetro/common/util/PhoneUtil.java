/*
 * Opens the dialer with a number filled in, and checks strings against an 11-digit mobile number
 * pattern.
 */
package com.zentetro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 电话相关
 */
public class PhoneUtil {
    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtil() {
    }

    /**
     * 打开拨号界面并填好号码（不需要拨打电话权限，由用户按下拨出）
     */
    public static void call(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task;
            // without this flag startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isMobileNum(String str) {
        // Surrounding spaces are trimmed first, so " 13812345678 " matches, while 12812345678
        // fails on its second digit.
        return str != null && MOBILE.matcher(str.trim()).matches();
    }
}
