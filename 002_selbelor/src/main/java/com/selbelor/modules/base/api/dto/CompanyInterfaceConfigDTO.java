/*
 * Serializable mapping, per tenant and company code, from an internal interface code to an
 * external one, with the name of a bean that extends the handling.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业接口配置
 */
@Data
public class CompanyInterfaceConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** SRM内部接口编码 */
    private String srmInterfaceCode;

    /** 外部接口编码 */
    private String interfaceCode;

    /** 公司代码 */
    private String companyCode;

    /** 扩展实现bean */
    private String customBean;

}
