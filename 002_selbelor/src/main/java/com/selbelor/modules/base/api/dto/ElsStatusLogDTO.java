/*
 * Serializable process status log entry for one business record, given by its type and id, with
 * the log text in content.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 流程状态日志
 */
@Data
public class ElsStatusLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 业务id */
    private String businessId;

    /** 描述内容 */
    private String content;

}
