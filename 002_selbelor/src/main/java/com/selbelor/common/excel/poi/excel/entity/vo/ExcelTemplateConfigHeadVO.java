package com.selbelor.common.excel.poi.excel.entity.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 业务模板表头字段配置
 */
@Data
public class ExcelTemplateConfigHeadVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String fieldLabel;
    private String fieldLabelI18nKey;
    private String fieldType;
    private String dataFormat;
    private String dictCode;
    private Integer sortOrder;
    /**
     * 采购方显示 0 隐藏 1 显示
     */
    private String purchaseShow;
    /**
     * 销售方显示 0 隐藏 1 显示
     */
    private String saleShow;
    /**
     * 纵向合并相同内容
     */
    private boolean needMerge;
    /**
     * 字体颜色, #RRGGBB 或 POI 颜色名
     */
    private String color;
    /**
     * 颜色表达式, 以行数据为变量, 结果为 true 或颜色值时上色
     */
    private String colorExpression;
    /**
     * 表达式脚本引擎名, 空为 JavaScript
     */
    private String colorExpressionType;
}
