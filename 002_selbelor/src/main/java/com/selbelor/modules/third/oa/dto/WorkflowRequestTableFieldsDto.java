/*
 * Wraps the list of field entries sent as one group.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

/**
 * workflowRequestTableFields
 */
@Data
public class WorkflowRequestTableFieldsDto {
    /**
     * The key ends in an ampersand, so fastjson matches only that exact spelling.
     */
    @JSONField(name = "WorkflowRequestTableField&")
    private List<WorkflowRequestTableFieldDto> WorkflowRequestTableField;
}
