/*
 * Names the node kinds of an interface conversion config or field mapping; each constant pairs a
 * lowercase code, returned by getValue, with a Chinese label returned by getDesc.
 */
package com.selbelor.modules.base.api.enumerate;

/**
 * 接口转换配置/字段映射的节点类型
 */
public enum JsonNodeTypeEnum {

    /** 数组节点 */
    LIST("list", "数组"),
    /** 对象节点 */
    OBJECT("object", "对象"),
    /** 常量节点 */
    CONST("const", "常量"),
    /** 变量表达式节点 */
    VARIABLE("variable", "变量"),
    /** SpEL表达式节点 */
    EXPR("expr", "表达式");

    private final String value;

    private final String desc;

    JsonNodeTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
