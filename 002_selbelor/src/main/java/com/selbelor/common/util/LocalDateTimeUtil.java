/*
 * Tells whether now is past a date shifted by a number of months in the system time zone; a null
 * date gives false.
 */
package com.selbelor.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class LocalDateTimeUtil {

    /**
     * 当前时间是否已晚于 date 之后 months 个月
     */
    public static boolean compareMonthLater(Date date, int months) {
        if (date == null) {
            return false;
        }
        LocalDateTime deadline = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).plusMonths(months);
        return LocalDateTime.now().isAfter(deadline);
    }
}
