/*
 * Describes one group of detail columns in a business template. groupCode matches the collection
 * field whose items fill the group, and color tints the group's header.
 */
package com.selbelor.common.excel.poi.excel.entity.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 业务模板分组(明细集合)
 */
@Data
public class ExcelTemplateGroupVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分组code, 对应集合字段名
     */
    private String groupCode;
    private String groupName;
    private Integer sortOrder;
    /**
     * 分组表头颜色
     */
    private String color;
}
