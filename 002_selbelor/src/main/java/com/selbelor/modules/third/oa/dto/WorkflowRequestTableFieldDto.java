/*
 * Holds one form field entry: its name and value, edit, mandatory and view flags, and order;
 * Lombok generates accessors and both constructors.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * workflowRequestTableFields.workflowRequestTableField&
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WorkflowRequestTableFieldDto {
    /**
     * The all-args constructor takes values in declaration order, edit first and fieldType last,
     * so reordering fields changes its signature.
     */
    private Boolean edit;
    private String fieldName;
    private String fieldValue;
    private Boolean mand;
    private Boolean view;
    private String fieldOrder;
    /**
     * 字段类型，默认 1
     */
    private String fieldType = "1";

}
