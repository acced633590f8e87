/*
 * Holds one column taken from template configuration as a serializable value: the field name and
 * type, a date or number format, and a dictionary code.
 */
package com.selbelor.common.excel;

import lombok.Data;

import java.io.Serializable;

/**
 * 模板配置的列信息(表头/明细配置项转换而来)
 */
@Data
public class TemplateColumnEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String fieldType;
    /**
     * 日期/数字格式, 优先于注解格式
     */
    private String dataFormat;
    /**
     * 字典code, 或 table#text#key[#条件] 形式的表字典
     */
    private String dictCode;
}
