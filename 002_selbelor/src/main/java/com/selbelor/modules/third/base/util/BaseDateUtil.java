/*
 * Converts between text, Date and epoch-millisecond strings using SimpleDateFormat patterns,
 * falling back to "yyyy-MM-dd HH:mm:ss" whenever the pattern is blank. It also counts the minutes
 * left in the current day. Each call builds its own formatter, so no formatter instance is shared
 * between threads.
 */
package com.selbelor.modules.third.base.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用日期处理工具包 返回
 * 两种返回格式类型 日期类型 文本类型
 *
 */
public class BaseDateUtil {

    /**
     * 默认日期格式
     */
    public static final String PATTERN = "yyyy-MM-dd";
    public static final String DEFAULT_PATTERN_YMD_HMS= "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_PATTERN_YMD_T_HMS = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DEFAULT_YMDHMS = "yyyyMMddHHmmss";

    /**
     * @param strDate 字符串
     * @param pattern 指定格式：yyyy-MM-dd HH:mm:ss
     * @return 将字符串转换为Date类型
     */
    public static Date strToDate(String strDate, String pattern) {
        // 格式化日期，pattern是指定格式yyyy-MM-dd HH:mm:ss
        String ps = StringUtils.isBlank(pattern) ? BaseDateUtil.DEFAULT_PATTERN_YMD_HMS : pattern;
        SimpleDateFormat formatter = new SimpleDateFormat(ps);
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null instead of throwing when parsing fails. It stops
        // after the pattern is matched, so extra trailing characters do not cause a failure.
        return formatter.parse(strDate, pos);
    }

    /**
     * @param date    Date类型日期
     * @param pattern 指定格式：yyyy-MM-dd HH:mm:ss
     * @return 将日期类型转换为string
     */
    public static String dateToStr(Date date, String pattern) {
        String ps = StringUtils.isBlank(pattern) ? DEFAULT_PATTERN_YMD_HMS : pattern;
        SimpleDateFormat formatter = new SimpleDateFormat(ps);
        ParsePosition pos = new ParsePosition(0);
        return formatter.format(date);
    }

    /**
     * @param time    时间戳
     * @param pattern 格式 yyyy-MM-dd HH:mm:ss
     * @return 按格式截取精度后的日期，解析失败返回null
     */
    public static Date timeStrToDate(String time, String pattern) {
        String ps = StringUtils.isBlank(pattern) ? BaseDateUtil.DEFAULT_PATTERN_YMD_HMS : pattern;
        Long timeLong = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(ps);
        try {
            // Formatting the millisecond value and parsing it back drops every field the pattern
            // lacks; with "yyyy-MM-dd", the result is that day's local midnight. Text that is not
            // a number fails earlier, at parseLong, with NumberFormatException.
            return sdf.parse(sdf.format(timeLong));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当天截止今天23:59 的分钟数
     *
     * @return 距离23:59的分钟数
     */
    public static Integer getMinutesToMidnight() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime atMidnight = LocalDateTime.of(
                now.getYear(), now.getMonth(), now.getDayOfMonth(), 23, 59);
        // between truncates to whole minutes. At 23:00:00 it yields 59, at 23:58:30 it yields 0,
        // and from 23:59 onward it stays 0.
        long minutesToMidnight = ChronoUnit.MINUTES.between(now, atMidnight);

        System.out.println("距离凌晨还有 " + minutesToMidnight + " 分钟");
        // BigDecimal only carries the long into an int. The value never exceeds 1439, which is
        // reached at 00:00:00, so nothing is lost.
        return new BigDecimal(minutesToMidnight).intValue();
    }


}
