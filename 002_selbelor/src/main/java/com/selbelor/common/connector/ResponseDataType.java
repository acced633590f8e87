/*
 * Lists the three response shapes, each paired with a lowercase code string returned by getType.
 */
package com.selbelor.common.connector;

import java.io.Serializable;

public enum ResponseDataType implements Serializable {

    OBJ("obj"),
    ARRAY("array"),
    OBJ_CLASS("obj_class"),
    ;

    private String type;

    public String getType() {
        return type;
    }

    ResponseDataType(final String type) {
        this.type = type;
    }

    ResponseDataType() {}

}
