/*
 * Import error codes, each carrying a message read through getMsg.
 */
package com.selbelor.common.excel.poi.exception.excel.enums;

/**
 * Excel导入异常提示信息
 *
 */
public enum ExcelImportEnum {
    GET_VALUE_ERROR("Excel 值获取失败"),
    VERIFY_ERROR("值校验失败");

    private String msg;

    public String getMsg() {
        return msg;
    }

    private ExcelImportEnum(final String msg) {
        this.msg = msg;
    }

    /**
     * Leaves msg null; neither constant uses it.
     */
    private ExcelImportEnum() {
    }

}
