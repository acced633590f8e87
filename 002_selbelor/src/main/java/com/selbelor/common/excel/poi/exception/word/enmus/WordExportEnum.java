/*
 * Lists export error kinds, each paired with a fixed message text that getMsg returns; the
 * no-argument constructor leaves that message null.
 */
package com.selbelor.common.excel.poi.exception.word.enmus;

/**
 * @Description: Word导出异常枚举用于包装异常信息
 */
public enum WordExportEnum {

    EXCEL_PARAMS_ERROR("Excel 导出 参数错误"),
    EXCEL_HEAD_HAVA_NULL("Excel 表头 有的字段为空"),
    EXCEL_NO_HEAD("Excel 没有表头");

    private String msg;

    public String getMsg() {
        return msg;
    }

    WordExportEnum(String msg) {
        this.msg = msg;
    }

    WordExportEnum() {
    }
}
