/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss text and turns mixed input into a Date.
 */
package com.selbelor.common.util;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

public class DateUtils {

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return date == null ? null : DateUtil.format(date, DATETIME_PATTERN);
    }

    /**
     * 日期、毫秒数或日期文字转为Date，无法识别时为null
     */
    public static Date parseDate(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            // A number is taken as epoch milliseconds.
            return new Date(((Number) value).longValue());
        }
        // Other values are parsed as text by Hutool; any parse failure gives null rather than an
        // exception.
        try {
            return DateUtil.parse(value.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static long getMillis(Date date) {
        return date.getTime();
    }
}
