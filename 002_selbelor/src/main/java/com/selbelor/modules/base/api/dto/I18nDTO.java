/*
 * Serializable translation entry of a tenant: one value for one i18n key in one language.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 国际化
 */
@Data
public class I18nDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 国际化key */
    private String i18nKey;

    /** 国际化值 */
    private String i18nValue;

    /** 语言 */
    private String language;

}
