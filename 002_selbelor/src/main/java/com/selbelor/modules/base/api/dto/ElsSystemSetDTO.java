/*
 * Serializable sub-account level setting held as an item code and a string value, shaped like the
 * company-level setting.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 子账号配置项
 */
@Data
public class ElsSystemSetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 参数code */
    private String itemCode;

    /** 参数值 */
    private String itemValue;

}
