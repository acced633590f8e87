/*
 * Serializable stored dictionary entry of a tenant: the dictionary code it belongs to, the item
 * value and text, and an id on a third-party system.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 字典明细
 */
@Data
public class DictItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 字典code */
    private String dictCode;

    /** 字典值 */
    private String itemValue;

    /** 字典文本 */
    private String itemText;

    /** 第三方id */
    private String thirdPartyId;

}
