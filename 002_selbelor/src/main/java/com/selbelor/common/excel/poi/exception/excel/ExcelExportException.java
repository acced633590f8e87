/*
 * Unchecked export error that carries an ExcelExportEnum, which callers read through getType. The
 * first two constructors take the message from the enum and must be given a non-null type; the
 * third takes a custom message and keeps the enum as given.
 */
package com.selbelor.common.excel.poi.exception.excel;

import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;

/**
 * 导出异常
 */
public class ExcelExportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private ExcelExportEnum type;

    public ExcelExportException(ExcelExportEnum type) {
        super(type.getMsg());
        this.type = type;
    }

    public ExcelExportException(ExcelExportEnum type, Throwable cause) {
        super(type.getMsg(), cause);
        this.type = type;
    }

    public ExcelExportException(String message, ExcelExportEnum type) {
        super(message);
        this.type = type;
    }

    public ExcelExportEnum getType() {
        return type;
    }
}
