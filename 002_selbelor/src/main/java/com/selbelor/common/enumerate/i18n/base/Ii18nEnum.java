/*
 * Contract for enums that carry a translation key and a fallback text.
 */
package com.selbelor.common.enumerate.i18n.base;

/**
 * 带国际化key与默认文字的枚举
 */
public interface Ii18nEnum {

    String i18nKey();

    String defaultValue();
}
