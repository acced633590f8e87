/*
 * Describes one field of an export class: its name, its simple type name in lowercase, the
 * annotation copy, the dictionary and template settings, and whether it is a collection. For a
 * collection field, children describes the element type's fields in this same form, so the
 * descriptions nest.
 */
package com.selbelor.common.excel;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 导出VO的字段描述
 */
@Data
public class ExcelExportClassColumnDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字段名
     */
    private String fileName;

    /**
     * 字段类型简单名(小写)
     */
    private String fileType;

    private ExcelEntity excel;

    private DictEntity dict;

    /**
     * 是否集合字段
     */
    private Boolean collection;

    private ExcelCollectionEntity excelCollection;

    /**
     * 集合元素类型的字段
     */
    private List<ExcelExportClassColumnDTO> children;

    /**
     * 模板配置的列信息
     */
    private TemplateColumnEntity templateColumnEntity;
}
