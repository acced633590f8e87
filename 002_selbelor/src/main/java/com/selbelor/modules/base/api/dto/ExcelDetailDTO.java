/*
 * Serializable column of an import template: the field code and display name, the data type, and
 * in dataFormat either a data format or a dictionary code.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 导入模板列
 */
@Data
public class ExcelDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 字段code */
    private String columnCode;

    /** 字段名称 */
    private String columnName;

    /** 数据类型 */
    private String dataType;

    /** 数据格式/字典code */
    private String dataFormat;

}
