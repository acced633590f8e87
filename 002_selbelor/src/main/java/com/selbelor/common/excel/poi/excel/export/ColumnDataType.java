/*
 * String constants naming the column data type codes (date, date-time, time, integer, floating
 * point, numeric, boolean, decimal), held as interface fields so other code can compare a column's
 * type code against them.
 */
package com.selbelor.common.excel.poi.excel.export;

public interface ColumnDataType {

    /**
     * 日期
     */
    String DATE = "date";

    /**
     * 日期+时间
     */
    String DATE_TIME = "datetime";

    /**
     * 时间
     */
    String TIME = "time";

    String FLO = "date";

    /**
     * 整型
     */
    String INT = "int";

    /**
     * 浮点型
     */
    String FLOAT = "float";

    /**
     * 双精度浮点型
     */
    String DOUBLE = "double";

    /**
     * long型
     */
    String NUMERIC = "numeric";

    /**
     * 布尔型
     */
    String BOOLEAN = "boolean";

    /**
     * 高精度数字型
     */
    String DECIMAL = "decimal";
}
