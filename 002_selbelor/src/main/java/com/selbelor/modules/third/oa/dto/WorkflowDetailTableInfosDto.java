/*
 * Holds the list of detail tables, which fastjson writes under the capitalized key given in the
 * annotation.
 */
package com.selbelor.modules.third.oa.dto;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

@Data
public class WorkflowDetailTableInfosDto {
    @JSONField(name = "WorkflowDetailTableInfo")
    private List<WorkflowDetailTableInfoDto> WorkflowDetailTableInfo;
}
