/*
 * Provides static reflection helpers that the Excel code uses to classify a field's type and to
 * list a class's fields. The private constructor blocks instantiation.
 */
package com.selbelor.common.excel.poi.excel;

import com.selbelor.common.util.ClassTypeBuilder;

import java.lang.reflect.Field;
import java.time.temporal.Temporal;
import java.util.Collection;
import java.util.Date;

/**
 * Excel 反射公共工具
 */
public final class ExcelPublicUtil {

    private ExcelPublicUtil() {
    }

    /**
     * 是否为集合类型
     */
    public static boolean isCollection(Class<?> clazz) {
        // A null class returns false rather than throwing.
        return clazz != null && Collection.class.isAssignableFrom(clazz);
    }

    /**
     * 是否为简单类型: 基本类型及其包装类、字符串、数字、日期、枚举
     */
    public static boolean isPrimitive(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // For example, int, Integer, String, BigDecimal, LocalDate and any enum count as simple
        // types, while List or a plain bean class do not. Null returns false.
        return clazz.isPrimitive()
                || clazz == Boolean.class || clazz == Character.class
                || Number.class.isAssignableFrom(clazz)
                || CharSequence.class.isAssignableFrom(clazz)
                || Date.class.isAssignableFrom(clazz)
                || Temporal.class.isAssignableFrom(clazz)
                || clazz.isEnum();
    }

    /**
     * 取类及其父类(不含 Object)声明的全部字段, 子类字段在前
     */
    public static Field[] getClassFields(Class<?> clazz) {
        // Converts the list that ClassTypeBuilder returns into an array, so an empty list yields a
        // zero-length array.
        return ClassTypeBuilder.getClassFields(clazz).toArray(new Field[0]);
    }
}
