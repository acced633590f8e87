/*
 * Serializable startup setting for one business document type of a tenant, with the whole
 * configuration held as one string.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务单据启动配置
 */
@Data
public class ElsBusinessRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 配置 */
    private String enhanceConfig;

}
