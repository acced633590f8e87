/*
 * Identifies a workflow by its id, name and type name.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.Data;

@Data
public class WorkflowBaseInfoDto {
    private String workflowId;
    private String workflowName;
    private String workflowTypeName;
}
