/*
 * Holds the list of table records, which fastjson writes under the key given in the annotation.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

@Data
public class RequestRecordsDto {
    @JSONField(name = "WorkflowRequestTableRecord&")
    private List<WorkflowRequestTableRecordDto> WorkflowRequestTableRecord;
}
