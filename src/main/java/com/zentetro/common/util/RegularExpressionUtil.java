/*
 * Checks e-mail addresses against one precompiled pattern.
 */
package com.zentetro.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularExpressionUtil {
    /**
     * 用户名部分为字母、数字和._%+-，域名部分至少两段，末段为至少两个字母，如 name.li@mail.example.cn
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegularExpressionUtil() {
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }
}
