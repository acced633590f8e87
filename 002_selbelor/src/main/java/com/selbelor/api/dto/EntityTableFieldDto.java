/*
 * Sets an entity property's annotated length beside the length of its database column, so a
 * mismatch can be spotted per table and field; the column length uses markers as well as real
 * lengths.
 */
package com.selbelor.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 实体属性与数据库字段长度
 */
@Data
public class EntityTableFieldDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 表名 */
    private String tableName;

    /** 实体类名 */
    private String entityClass;

    /** 实体属性名 */
    private String entityFiledName;

    /** 表字段名 */
    private String tableFieldName;

    /** 属性类型 */
    private String fieldType;

    /** 注解长度 */
    private int annotationFieldLength;

    /** 数据库字段长度,-1无长度,0无法解析 */
    private int tableFieldLength;

}
