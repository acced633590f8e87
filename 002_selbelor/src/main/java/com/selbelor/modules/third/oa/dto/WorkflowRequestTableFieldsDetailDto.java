/*
 * Wraps a list of detail field entries, which fastjson reads and writes under the capitalized key
 * WorkflowRequestTableField.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

/**
 * workflowRequestTableFields.workflowRequestTableField
 */
@Data
public class WorkflowRequestTableFieldsDetailDto {
    @JSONField(name = "WorkflowRequestTableField")
    List<WorkflowRequestTableFieldDetailDto> WorkflowRequestTableField;
}
