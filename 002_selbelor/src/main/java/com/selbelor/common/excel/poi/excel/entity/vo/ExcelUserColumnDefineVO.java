/*
 * Holds one user-defined export column: its code, display names and label, type, format,
 * dictionary code, a visibility flag where 0 means shown, a sort position, and an optional font
 * colour or colour expression.
 */
package com.selbelor.common.excel.poi.excel.entity.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 用户自定义列
 */
@Data
public class ExcelUserColumnDefineVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnCode;
    private String columnName;
    private String columnNameI18nKey;
    private String columnLabel;
    private String fieldType;
    private String dataFormat;
    private String dictCode;
    /**
     * 0 显示, 其它隐藏
     */
    private Integer hidden;
    private Integer sort;
    private String color;
    private String colorExpression;
    private String colorExpressionType;
}
