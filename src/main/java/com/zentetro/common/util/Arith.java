/*
 * Adds, subtracts, divides and rounds doubles by turning each one into a BigDecimal through its
 * shortest decimal string, then converting the result back, so add(0.1, 0.2) gives 0.3.
 */
package com.zentetro.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算。double直接相加减会出现0.1 + 0.2 = 0.30000000000000004这样的误差，
 * 这里按各数的十进制写法（Double.toString）计算。
 */
public class Arith {
    /**
     * 除法除不尽时保留的小数位数
     */
    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    public static double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    /**
     * 除法，保留10位小数（四舍五入）。除数为0时抛出ArithmeticException
     */
    public static double div(double v1, double v2) {
        // For example, 1 / 3 becomes 0.3333333333 before it is converted back to double.
        return decimal(v1).divide(decimal(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留scale位小数，如round(3, 99.2995) = 99.3, round(2, -0.125) = -0.13
     */
    public static double round(int scale, double v) {
        return decimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal decimal(double v) {
        // Double.toString gives the shortest decimal form, so 0.1 stays 0.1 rather than its exact
        // binary value; NaN or infinite input makes this constructor throw NumberFormatException.
        return new BigDecimal(Double.toString(v));
    }
}
