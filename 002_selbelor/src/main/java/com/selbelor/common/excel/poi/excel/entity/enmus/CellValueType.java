package com.selbelor.common.excel.poi.excel.entity.enmus;

/**
 * definition CellType For Export
 * 
 */
public enum CellValueType {

    /**
     * String类型
     */
    String,

    /**
     * 数字类型
     */
    Number,

    /**
     * Boolean类型
     */
    Boolean,

    /**
     * 日期类型
     */
    Date,

    /**
     * 一个对象
     */
    TElement,

    /**
     * 空类型
     */
    Null,

    /**
     * None has no stated meaning here; it is separate from Null.
     */
    None
}
