/*
 * Serializable holder for six values describing one field: its name and type, a dict flag and
 * three dictionary strings; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.selbelor.common.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClassTypeVo implements Serializable {

    private String fieldName;

    private String fieldType;

    private boolean dict;

    private String dicCode;

    private String dicText;

    private String dictTable;



    public ClassTypeVo(String fieldName, String fieldType, boolean dict, String dicCode, String dicText, String dictTable) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.dict = dict;
        this.dicCode = dicCode;
        this.dicText = dicText;
        this.dictTable = dictTable;
    }

    public ClassTypeVo() {
    }

}
