/*
 * Serializable tax code of a tenant. Its rate is a BigDecimal, so decimal digits stay exact rather
 * than being rounded as a double.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 税码
 */
@Data
public class ElsTaxDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 税码 */
    private String taxCode;

    /** 税率 */
    private BigDecimal taxRate;

}
