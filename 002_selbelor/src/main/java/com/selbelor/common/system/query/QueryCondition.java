/*
 * Carries one query filter condition as four strings: the field to test, its type, the comparison
 * operator and the value. It is a plain serializable bean, and nothing in it checks that the
 * operator, type and value fit together.
 */
package com.selbelor.common.system.query;

import java.io.Serializable;

public class QueryCondition implements Serializable {

    private static final long serialVersionUID = 4740166316629191651L;
    /** 字段code */
    private String fieldCode;
    /** 字段类型 */
    private String fieldType;
    /** 逻辑符号， > < like ..... */
    private String logicSymbol;
    /** 字段值 */
    private String fieldValue;

    public String getFieldCode() {
        return fieldCode;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getLogicSymbol() {
        return logicSymbol;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setLogicSymbol(String logicSymbol) {
        this.logicSymbol = logicSymbol;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    @Override
    public String toString() {
        // Built through the getters, so an unset field prints as the text null, for example
        // QueryCondition(fieldCode=name, fieldType=null, ...).
        return "QueryCondition(fieldCode=" + this.getFieldCode() + ", fieldType=" + this.getFieldType() + ", logicSymbol=" + this.getLogicSymbol() + ", fieldValue=" + this.getFieldValue() + ")";
    }
}
