/*
 * Describes how one column of one table appears for one user within a tenant: code, label and i18n
 * key, field type, format, dictionary, whether it is hidden (1 means hidden), its sort position
 * and colour rules. UserColumnRpcService returns lists of it for a user id and table code.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户列定义
 */
@Data
public class UserColumnDefineDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 用户id */
    private String userId;

    /** 表code */
    private String tableCode;

    /** 字段code */
    private String columnCode;

    /** 字段名称 */
    private String columnName;

    /** 字段名称国际化key */
    private String columnNameI18nKey;

    /** 字段显示名 */
    private String columnLabel;

    /** 字段类型 */
    private String fieldType;

    /** 数据格式 */
    private String dataFormat;

    /** 字典code */
    private String dictCode;

    /** 是否隐藏 1是 */
    private Integer hidden;

    /** 排序 */
    private Integer sort;

    /** 颜色 */
    private String color;

    /** 颜色表达式 */
    private String colorExpression;

    /** 颜色表达式类型 */
    private String colorExpressionType;

}
