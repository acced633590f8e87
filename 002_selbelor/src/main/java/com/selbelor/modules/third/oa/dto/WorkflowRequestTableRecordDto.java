/*
 * One record row: its order number and its group of field entries.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * workflowRequestTableRecord
 */
@Data
public class WorkflowRequestTableRecordDto {
    private Integer recordOrder;
    /**
     * The JSON key for this group also ends in an ampersand.
     */
    @JSONField(name = "workflowRequestTableFields&")
    private WorkflowRequestTableFieldsDto workflowRequestTableFields;
}
