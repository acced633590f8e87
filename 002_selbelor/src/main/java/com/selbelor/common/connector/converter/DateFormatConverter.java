/*
 * Turns a date value into text with a SimpleDateFormat pattern chosen from args[0]: no argument
 * gives yyyy-MM-dd, four short codes map to fixed patterns, and any other args[0] is used as the
 * pattern itself. A Date is formatted directly, and a String is read first as a yyyy-MM-dd date,
 * otherwise as epoch milliseconds. Any other value, null included, comes back unchanged, and obj
 * is not read.
 */
package com.selbelor.common.connector.converter;

import com.selbelor.common.api.service.InterfaceConverter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("dateFormatConverter")
@SuppressWarnings("unused")
public class DateFormatConverter implements InterfaceConverter {

    private static final Logger log = LoggerFactory.getLogger(DateFormatConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        String pattern = "yyyy-MM-dd";
        if (null != args && args.length > 0) {
            pattern = args[0];
            String patternStr = args[0];
            // An args[0] that matches none of these codes stays as the pattern, so a full pattern
            // such as dd/MM/yyyy also works.
            if ("yMd".equals(patternStr)) {
                pattern = "yyyy-MM-dd";
            } else if ("yMd:Hms".equals(patternStr)) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }else if ("yMdHms".equals(patternStr)) {
                pattern = "yyyyMMddHHmmss";
            }else if ("yMdTHms".equals(patternStr)) {
                pattern = "yyyy-MM-dd'T'HH:mm:ss";
            }
        }
        if (data instanceof Date) {
            SimpleDateFormat sd = new SimpleDateFormat(pattern);
            return sd.format((Date) data);
        } else if (data instanceof String) {
            String dataStr = data.toString();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String dateTimePattern = "\\d{4}-\\d{2}-\\d{2}";
            // Only four digits, two digits and two digits joined by hyphens take this branch;
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // rather than failing.
            if (dataStr.matches(dateTimePattern)) {
                ParsePosition pos = new ParsePosition(0);
                return sdf.format(new SimpleDateFormat("yyyy-MM-dd").parse(dataStr, pos));
            } else {
                // Any other string is read as epoch milliseconds and formatted in the JVM default
                // time zone; non-numeric text makes Long.parseLong throw NumberFormatException.
                Long timeLong = Long.parseLong(dataStr);
                return sdf.format(timeLong);
            }
        }
        return data;
    }


}
