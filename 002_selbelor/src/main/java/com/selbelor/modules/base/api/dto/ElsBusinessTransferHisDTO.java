/*
 * Serializable history entry showing that one business record, given by its type and id, moved
 * from one sub-account to another within a tenant.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 引入子账号记录
 */
@Data
public class ElsBusinessTransferHisDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 业务id */
    private String businessId;

    /** 原子账号 */
    private String fromSubAccount;

    /** 引入子账号 */
    private String toSubAccount;

}
