/*
 * String keys for audit request parameters; ID maps to "Id" with a capital I.
 */
package com.selbelor.enumerate;

/**
 * ELS审批请求参数
 */
public interface ElsAuditParams {

    String BUSINESS_ID = "businessId";

    String BUSINESS_TYPE = "businessType";

    String BPMN_TASK_ID = "taskId";

    String ID = "Id";
}
