/*
 * Holds the export type values that choose how columns are built, the names of the export request
 * parameters, and a prefix for extension fields.
 */
package com.selbelor.common.excel.poi.excel.export;

/**
 * Excel导出常量
 *
 */
public interface ExcelExportConstant {

    //导出类型
    String HEAD = "head";
    String HEAD_ITEM = "head_item";
    String ITEM = "item";
    String CUSTOM = "custom";

    //导出参数
    String FILE_NAME = "fileName";
    String EXPORT_TYPE = "exportType";
    String TEMPLATE_ID = "templateId";
    String DEFINE_COLUMN_CODE = "defineColumnCode";
    String ITEM_GROUP_CODE = "itemGroupCode";
    String TEMPLATE_NUMBER_VERSION = "templateNumberVersion";

    //扩展字段
    String FIELD_NAME_ = "class_field_name_";
}
