/*
 * Fluent builder for one table field entry that fills unset flags with defaults: editable,
 * visible, not mandatory, with type and order "1". The fieldName and fieldValue fields stay null
 * unless they are set.
 */
package com.selbelor.modules.third.oa.build;

import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldDetailDto;

public class TableFieldBuild {
    private Boolean edit = true;
    private String fieldName;
    private String fieldValue;
    private String fieldType = "1";
    private Boolean mand = false;
    private Boolean view = true;
    /**
     * No setter exists for this field, so every built field carries order "1".
     */
    private String fieldOrder = "1";

    public TableFieldBuild edit(Boolean edit) {
        this.edit = edit;
        return this;
    }

    public TableFieldBuild fieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public TableFieldBuild fieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
        return this;
    }

    public TableFieldBuild fieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public TableFieldBuild mand(Boolean mand) {
        this.mand = mand;
        return this;
    }

    public TableFieldBuild view(Boolean view) {
        this.view = view;
        return this;
    }

    public WorkflowRequestTableFieldDetailDto build() {
        // Arguments must follow the constructor's order; several share the String or Boolean type,
        // so a swap would still compile.
        return new WorkflowRequestTableFieldDetailDto(edit, fieldName, fieldValue, mand, view, fieldOrder, fieldType);
    }
}
