/*
 * Links a purchaser account to a supplier's platform account, with the code and name the supplier
 * carries on that purchaser's side.
 */
package com.selbelor.modules.supplier.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 供应商主数据：elsAccount 为采购方，toElsAccount 为供应商(销售方)平台账号
 */
@Data
public class SupplierMasterDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    /** 采购方账号 */
    private String elsAccount;

    /** 供应商平台账号 */
    private String toElsAccount;

    /** 供应商编号 */
    private String supplierCode;

    /** 供应商名称 */
    private String supplierName;
}
