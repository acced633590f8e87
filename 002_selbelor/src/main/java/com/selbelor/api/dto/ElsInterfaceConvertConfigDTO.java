/*
 * Describes one node of a conversion tree for interface parameters: where its value comes from,
 * under which condition it applies, which converter or dictionary transforms it, and what prefix
 * and suffix wrap it. The children field nests the subtree, so a whole tree travels as one object.
 */
package com.selbelor.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 接口参数转换配置(树)
 */
@Data
public class ElsInterfaceConvertConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务code */
    private String businessCode;

    /** 父节点,根节点为[root] */
    private String parent;

    /** 节点类型,见JsonNodeTypeEnum */
    private String type;

    /** 节点名称 */
    private String nodeName;

    /** 节点取值表达式 */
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
    private List<ElsInterfaceConvertConfigDTO> children;

}
