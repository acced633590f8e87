/*
 * Serializable node of a connector field mapping tree. Each node names a target key and its node
 * type, and says how its value is taken through an expression and expression type, a condition
 * expression, a converter, a dictionary, and a prefix and suffix. Nodes link through nodeParent,
 * where root nodes use the literal [root], and a node can also carry its children in its own list.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 连接器字段映射
 */
@Data
public class ConnectorFieldMappingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 主表id */
    private String headId;

    /** 接口类型 */
    private String interfaceType;

    /** SRM内部接口编码 */
    private String srmInterfaceCode;

    /** 表名 */
    private String tableName;

    /** 父节点,根节点为[root] */
    private String nodeParent;

    /** 目标字段 */
    private String nodeKey;

    /** 节点类型,见JsonNodeTypeEnum */
    private String nodeType;

    /** 取值表达式 */
    private String nodeValue;

    /** 变量表达式类型 */
    private String nodeValueType;

    /** 节点条件表达式 */
    private String condExpr;

    /** 转换器 */
    private String converter;

    /** 字典 */
    private String dict;

    /** 前缀 */
    private String prefix;

    /** 后缀 */
    private String suffix;

    /** 子节点 */
    private List<ConnectorFieldMappingDTO> children;

}
