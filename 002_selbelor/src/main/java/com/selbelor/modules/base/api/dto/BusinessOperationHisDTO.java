/*
 * Serializable history entry recording an operation of some type on one business record, which is
 * identified by its business type and id, with a remark.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务操作记录
 */
@Data
public class BusinessOperationHisDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 业务id */
    private String businessId;

    /** 操作类型 */
    private String operationType;

    /** 备注 */
    private String remark;

}
