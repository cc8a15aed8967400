/*
 * Parses trimmed strings with the standard parsers and maps every failure to 0.
 */
package com.zentetro.common.util;

/**
 * 把输入框或接口中的数字字符串转成数字，空串、null或不是数字时返回0
 */
public class NumberParser {
    private NumberParser() {
    }

    public static double parseDouble(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Also accepts forms such as 1e3, which gives 1000.0, or NaN, because
            // Double.parseDouble allows them.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Decimals such as 12.5 and values past the int range such as 3000000000 both fail
            // here and give 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
