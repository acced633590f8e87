/*
 * Serializable first-enable record tying a tenant to a related id.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 首次启用表
 */
@Data
public class ElsInitialTableDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 关联id */
    private String relationId;

}
