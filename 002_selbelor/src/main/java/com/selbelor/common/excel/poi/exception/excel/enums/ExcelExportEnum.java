/*
 * Export error codes, each carrying a message read through getMsg.
 */
package com.selbelor.common.excel.poi.exception.excel.enums;

/**
 * Excel导出异常提示信息
 *
 */
public enum ExcelExportEnum {
    PARAMETER_ERROR("Excel导出参数错误"),
    EXPORT_ERROR("Excel导出错误");

    private String msg;

    public String getMsg() {
        return msg;
    }

    private ExcelExportEnum(final String msg) {
        this.msg = msg;
    }

    /**
     * Leaves msg null; no constant shown uses it.
     */
    private ExcelExportEnum() {
    }

}
