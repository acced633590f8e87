/*
 * Serializable sale-side requirement that a head record of a business type carry a file of a given
 * type, with a required flag held as a string.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 销售附件需求
 */
@Data
public class SaleAttachmentDemandDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 主表id */
    private String headId;

    /** 业务类型 */
    private String businessType;

    /** 文件类型 */
    private String fileType;

    /** 是否必填 */
    private String required;

}
