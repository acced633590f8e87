/*
 * Pairs one detail table's database name with its records.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.Data;

@Data
public class WorkflowDetailTableInfoDto {
    private WorkflowRequestTableRecordsDto workflowRequestTableRecords;
    private String tableDBName;
}
