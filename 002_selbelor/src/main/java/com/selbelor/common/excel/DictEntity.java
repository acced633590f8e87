/*
 * Copies the three values of a Dict annotation into plain fields, so dictionary settings can be
 * serialized and passed along with other data.
 */
package com.selbelor.common.excel;

import com.selbelor.common.aspect.annotation.Dict;

import lombok.Data;

import java.io.Serializable;

/**
 * {@link Dict} 注解的可序列化副本
 */
@Data
public class DictEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字典code; 表字典时为 key 字段
     */
    private String dicCode;
    private String dicText;
    private String dictTable;

    /**
     * Overwrites all three fields; a null dict throws NullPointerException.
     */
    public void buildDictEntity(Dict dict) {
        this.dicCode = dict.dicCode();
        this.dicText = dict.dicText();
        this.dictTable = dict.dictTable();
    }
}
