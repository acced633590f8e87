/*
 * Pairs a record's order number with its group of detail fields, forming one record row.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.Data;

/**
 * workflowRequestTableRecords.workflowRequestTableRecord
 */
@Data
public class WorkflowRequestTableRecordDetailDto {
    private Integer recordOrder;
    private WorkflowRequestTableFieldsDetailDto workflowRequestTableFields;
}
