/*
 * Serializable header field setting of a template, joined to the template by headId and placed in
 * a group by groupCode. It holds the label and its i18n key, the field type, data format,
 * dictionary code, default value, a required flag where 1 means yes, a sort order, separate show
 * flags for the purchase and sale sides, and a color that can also come from an expression of a
 * given type.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 模板表头字段配置
 */
@Data
public class TemplateConfigHeadDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 模板id */
    private String headId;

    /** 分组code */
    private String groupCode;

    /** 字段名 */
    private String fieldName;

    /** 字段显示名 */
    private String fieldLabel;

    /** 字段显示名国际化key */
    private String fieldLabelI18nKey;

    /** 字段类型 */
    private String fieldType;

    /** 数据格式 */
    private String dataFormat;

    /** 字典code */
    private String dictCode;

    /** 默认值 */
    private String defaultValue;

    /** 是否必填 1是 */
    private String required;

    /** 排序 */
    private Integer sortOrder;

    /** 采购方显示 */
    private String purchaseShow;

    /** 销售方显示 */
    private String saleShow;

    /** 颜色 */
    private String color;

    /** 颜色表达式 */
    private String colorExpression;

    /** 颜色表达式类型 */
    private String colorExpressionType;

}
