package com.selbelor.common.excel.poi.util;

import java.lang.reflect.Method;

/**
 * POI 反射工具
 */
public final class PoiPublicUtil {

    private PoiPublicUtil() {
    }

    /**
     * 取字段的 getter: convert 为 true 时取 convertGetXxx, 否则 getXxx, 没有时取 isXxx
     *
     * @param name      字段名
     * @param pojoClass 类
     * @param convert   是否使用 convertGet 方法
     */
    public static Method getMethod(String name, Class<?> pojoClass, boolean convert) throws Exception {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        if (convert) {
            return pojoClass.getMethod("convertGet" + suffix);
        }
        try {
            return pojoClass.getMethod("get" + suffix);
        } catch (NoSuchMethodException e) {
            return pojoClass.getMethod("is" + suffix);
        }
    }
}
