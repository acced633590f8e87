/*
 * BigDecimal helpers: comparisons through compareTo, which ignores scale (2.0 equals 2.00),
 * DecimalFormat-based formatting with a default pattern, scaling by 10000, and arithmetic that
 * treats null operands as zero.
 */
package com.selbelor.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtils {
   
    /**
     * 保留2到3位小数
     */
    public static final String DEFAULT_FORMAT = "###0.00#";
    /**
     * 千分位，保留2到6位小数
     */
    public static final String UNIT_FORMAT = "###,##0.00####";

    /**
     * 空值标识符
     */
    public static final String EMPTY_FLAG = "--";

    private BigDecimalUtils() {
    }

    /**
     * The comparison helpers throw NullPointerException on a null argument, unlike the arithmetic
     * helpers below.
     */
    public static boolean lessThan(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) < 0;
    }

    public static boolean lessEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) < 0 || num1.compareTo(num2) == 0;
    }

    public static boolean greaterThan(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) > 0;
    }

    public static boolean greaterEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) > 0 || num1.compareTo(num2) == 0;
    }

    public static boolean equalNumber(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 0;
    }

    /**
     * Returns null for a null number. A null pattern falls back to DEFAULT_FORMAT, so 1.5 renders
     * as 1.50 and 1.23456 as 1.235.
     */
    public static String format(BigDecimal num1, String pattern) {
        if (null == num1) {
            return null;
        }
        if (null == pattern) {
            pattern = DEFAULT_FORMAT;
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(num1);
    }

    /**
     * Calls divide without a scale, which still succeeds because dividing by 10000 always
     * terminates; for example, 12345 becomes 1.2345.
     */
    public static BigDecimal div10000(BigDecimal num1) {
        if (null == num1) {
            return null;
        }
        return num1.divide(new BigDecimal(10000));
    }

    public static BigDecimal multiply10000(BigDecimal num1) {
        if (null == num1) {
            return null;
        }
        return num1.multiply(new BigDecimal(10000));
    }

    /**
     * Same as the two-argument format, but returns the caller's empty text, such as EMPTY_FLAG,
     * for a null number.
     */
    public static String format(BigDecimal num1, String pattern, String empty) {
        if (null == num1) {
            return empty;
        }
        if (null == pattern) {
            pattern = DEFAULT_FORMAT;
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(num1);
    }

    /**
     * Treats a null operand as zero, so add(null, 5) gives 5, while multiply(null, 5) gives 0.
     */
    public static BigDecimal add(BigDecimal num1, BigDecimal num2) {
        // 防止空指针异常
        if (num1 == null){
            num1 = BigDecimal.ZERO;
        }
        if (num2 == null){
            num2 = BigDecimal.ZERO;
        }
       return num1.add(num2);
   }

    public static BigDecimal subtract(BigDecimal num1, BigDecimal num2) {
        // 防止空指针异常
        if (num1 == null){
            num1 = BigDecimal.ZERO;
        }
        if (num2 == null){
            num2 = BigDecimal.ZERO;
        }
        return num1.subtract(num2);
    }

    public static BigDecimal multiply(BigDecimal num1, BigDecimal num2) {
        // 防止空指针异常
        if (num1 == null){
            num1 = BigDecimal.ZERO;
        }
        if (num2 == null){
            num2 = BigDecimal.ZERO;
        }
        return num1.multiply(num2);
    }

    /**
     * A null dividend yields ZERO and a null divisor throws. The result is rounded to scale with
     * HALF_DOWN, so 1 divided by 8 at scale 2 gives 0.12.
     */
    public static BigDecimal divide(BigDecimal num1, BigDecimal num2, int scale) {
        // num1为空，返回
        if (num1 == null){
            return BigDecimal.ZERO;
        }
        // num2为空，直接报异常
        if (num2 == null){
            throw new NullPointerException(I18nUtil.translate("","num2 is null"));
        }

        return num1.divide(num2,scale,BigDecimal.ROUND_HALF_DOWN);
    }
}
