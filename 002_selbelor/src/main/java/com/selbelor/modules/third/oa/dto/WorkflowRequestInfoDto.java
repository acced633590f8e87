/*
 * Top-level payload for a workflow request: title, urgency, creator and permission flags, plus the
 * base info, main table and detail tables.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WorkflowRequestInfoDto {
    private String requestName;              //流程标题
    private String requestLevel;             // 流程紧急程度
    private WorkflowBaseInfoDto workflowBaseInfo;   //流程基本信息
    private String creatorId;                // 创建人ID
    private boolean canView;                  // 创建人是否有查看权限
    private boolean canEdit;                  // 创建人是否有编辑权限
    private boolean mustInputRemark;          // 创建时是否必须填写签字意见
    /**
     * Boxed, unlike the flags above, so it can be null where they default to false.
     */
    private Boolean needAffirmance;               // 是否需要确认环节
    private WorkflowMainTableInfoDto workflowMainTableInfo;
    private WorkflowDetailTableInfosDto workflowDetailTableInfos;
}
