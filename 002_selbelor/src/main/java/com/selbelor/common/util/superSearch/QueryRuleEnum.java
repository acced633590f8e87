/*
 * Lists query rules, each with a marker symbol and a label; the three LIKE rules share the *
 * symbol, so the symbol alone cannot tell them apart.
 */
package com.selbelor.common.util.superSearch;

/**
 * 查询规则，value 为查询值中表示该规则的符号（见 QueryGenerator）
 */
public enum QueryRuleEnum {
    GT(">", "大于"),
    GE(">=", "大于等于"),
    LT("<", "小于"),
    LE("<=", "小于等于"),
    EQ("=", "等于"),
    NE("!", "不等于"),
    IN(",", "包含"),
    LIKE("*", "全模糊"),
    LEFT_LIKE("*", "左模糊"),
    RIGHT_LIKE("*", "右模糊");

    private final String value;

    private final String msg;

    QueryRuleEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }
}
