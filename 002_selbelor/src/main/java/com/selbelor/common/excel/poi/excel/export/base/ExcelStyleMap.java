/*
 * Caches POI cell styles per thread, keyed by a name or by name plus color, so each sheet-building
 * thread keeps and reuses its own styles. Each put creates the thread's map on first use and
 * stores it back; each get returns null until that thread has stored something.
 */
package com.selbelor.common.excel.poi.excel.export.base;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 样式参数
 */
public class ExcelStyleMap {

    public static final ThreadLocal<Map<String, CellStyle>> STYLE = new ThreadLocal<>();

    /**
     * The key is the name joined with the color's text, so "title" and 10 give "title10", and a
     * null color gives "titlenull".
     */
    public static void put(String name, Short color, CellStyle style) {
        Map<String, CellStyle> stringCellStyleMap = STYLE.get();
        if (null == stringCellStyleMap) {
            stringCellStyleMap = new HashMap<>();
        }
        stringCellStyleMap.put(name + color, style);
        STYLE.set(stringCellStyleMap);
    }

    public static void put(String name, CellStyle style) {

        /**
         * 不同线程创建的sheet页面样式不同
         */
        Map<String, CellStyle> stringCellStyleMap = STYLE.get();
        if (null == stringCellStyleMap) {
            stringCellStyleMap = new HashMap<>();
        }
        stringCellStyleMap.put(name, style);

        STYLE.set(stringCellStyleMap);
    }

    public static CellStyle get(String name, Short color) {
        if (null == STYLE.get()) {
            return null;
        }
        return STYLE.get().get(name + color);
    }

    public static CellStyle get(String name) {
        if (null == STYLE.get()) {
            return null;
        }
        return STYLE.get().get(name);
    }

    /**
     * Drops this thread's whole map; later gets return null until the next put.
     */
    public static void remove() {
        STYLE.remove();
    }
}
