/*
 * Holds the keys of the report export parameter map; its single constant ENTITY has the key
 * "entity", returned by getValue, for the query entity.
 */
package com.selbelor.modules.base.api.enumerate;

/**
 * 报表导出参数map的key
 */
public enum PurchaseReportParamEnum {

    /** 查询实体 */
    ENTITY("entity", "查询实体");

    private final String value;

    private final String desc;

    PurchaseReportParamEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
