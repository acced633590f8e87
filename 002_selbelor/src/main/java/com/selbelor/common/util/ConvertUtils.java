/*
 * Small static helpers: a null-and-emptiness test for strings, collections, maps and arrays,
 * underscore-to-camel-case name conversion, and thin wrappers that collect an object's fields and
 * read a request's client IP.
 */
package com.selbelor.common.util;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ConvertUtils {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            String text = object.toString();
            // A string holding the literal word null counts as empty too, so isNotEmpty rejects it
            // as well.
            return text.isEmpty() || "null".equals(text);
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Any other object is empty only when it is a zero-length array; numbers, beans and
        // non-empty arrays are not empty.
        return object.getClass().isArray() && java.lang.reflect.Array.getLength(object) == 0;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * 下划线命名转为驼峰命名：user_name -> userName
     */
    public static String camelName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (!name.contains("_")) {
            // Without underscores only the first letter is lowered, so UserName becomes userName
            // and the rest keeps its case.
            return name.substring(0, 1).toLowerCase() + name.substring(1);
        }
        StringBuilder result = new StringBuilder();
        // Empty parts from doubled, leading or trailing underscores are skipped; e.g. _USER__NAME
        // splits into USER and NAME, giving userName.
        for (String part : name.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (result.length() == 0) {
                result.append(part.toLowerCase());
            } else {
                result.append(part.substring(0, 1).toUpperCase()).append(part.substring(1).toLowerCase());
            }
        }
        return result.toString();
    }

    /**
     * 对象及其父类声明的全部字段
     */
    public static Field[] getAllFields(Object object) {
        return ClassTypeBuilder.getClassFields(object.getClass()).toArray(new Field[0]);
    }

    /**
     * 客户端IP：先取代理头，再取连接地址
     */
    public static String getIpAddrByRequest(HttpServletRequest request) {
        return IPUtils.getIpAddr(request);
    }
}
