/*
 * Serializable line under a company interface config, joined by headId. It repeats the interface
 * codes and company code and adds a free-form custom parameter string; fbk1 holds the executor
 * bean name.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业接口配置行
 */
@Data
public class CompanyInterfaceConfigItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 主表id */
    private String headId;

    /** SRM内部接口编码 */
    private String srmInterfaceCode;

    /** 外部接口编码 */
    private String interfaceCode;

    /** 公司代码 */
    private String companyCode;

    /** 自定义参数 */
    private String customParam;

    /** 执行器bean名称 */
    private String fbk1;

}
