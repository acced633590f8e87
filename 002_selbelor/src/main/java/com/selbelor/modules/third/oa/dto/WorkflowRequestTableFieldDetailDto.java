/*
 * Adds no fields and only exposes the parent's seven-argument constructor, so TableFieldBuild can
 * create a field entry in one call.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.Data;

@Data
public class WorkflowRequestTableFieldDetailDto extends WorkflowRequestTableFieldDto {

    public WorkflowRequestTableFieldDetailDto(Boolean edit, String fieldName, String fieldValue, Boolean mand, Boolean view, String fieldOrder, String fieldType) {
        super(edit, fieldName, fieldValue, mand, view, fieldOrder, fieldType);
    }
}
