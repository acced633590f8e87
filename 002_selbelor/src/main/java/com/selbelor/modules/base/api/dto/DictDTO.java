/*
 * Serializable dictionary option: a value, its display text, and the i18n key used to translate
 * that text.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 字典项
 */
@Data
public class DictDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 字典值 */
    private String value;

    /** 字典文本 */
    private String text;

    /** 文本国际化key */
    private String textI18nKey;

}
