/*
 * Serializable custom configuration for one business type, keyed by a config code; enhanceBean
 * holds Groovy source as text.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务单据自定义配置
 */
@Data
public class EnhanceConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 配置code */
    private String enhanceConfigCode;

    /** 扩展bean(groovy代码) */
    private String enhanceBean;

}
