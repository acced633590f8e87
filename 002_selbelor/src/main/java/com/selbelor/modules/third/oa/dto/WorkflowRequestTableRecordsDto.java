/*
 * Wraps the list of detail records, which fastjson reads and writes under the capitalized key
 * WorkflowRequestTableRecord.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

/**
 * workflowRequestTableRecords
 */
@Data
public class WorkflowRequestTableRecordsDto {
    @JSONField(name = "WorkflowRequestTableRecord")
    private List<WorkflowRequestTableRecordDetailDto> WorkflowRequestTableRecord;
}
