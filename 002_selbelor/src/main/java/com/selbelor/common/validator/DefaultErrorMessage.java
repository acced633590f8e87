/*
 * Pairs each validation error with an i18n key and a Chinese fallback text, which callers pass
 * together to I18nUtil.translate. Texts containing {max} are meant to be filled in by message
 * interpolation.
 */
package com.selbelor.common.validator;

public enum DefaultErrorMessage {
    /**
     * 字典值必须在字典范围内
     */
    DICTIONARY_SCOPE_LIMITATION("i18n_alert_JOHzBRefR_155da32e", "字典值必须在字典范围内"),
    /**
     * 字段长度超过最大值
     */
    FIELD_LENGTH_EXCEEDS_MAXIMUM("i18n_alert_JCRlTKJCvLC_4cf4d9bc", "字段长度超过最大值"),
    /**
     * 不支持验证类型
     */
    TYPE_NOT_SUPPORTED("i18n_alert_xRuOiAc_3aeb1ee4", "不支持验证类型"),

    /**
     * 取值范围限定在
     */
    ENUM_RANGE_RESTRICTION("i18n_alert_MRvLWIK_27b7dfc7", "取值范围限定在"),
    /**
     * 的值长度不能超过{max}
     */
    MAX_LIMIT("i18n_alert_jRHzxOBRWWWWW_5598e803", "的值长度不能超过{max}"),

    /**
     * 长度不能超过{max}
     */
    LIMIT("i18n_alert_HzxOBRWWWWW_a3b9a53b", "长度不能超过{max}"),

    /**
     * 不能为空
     */
    NOT_EMPTY("i18n_alert_xOLV_25690410", "不能为空");
    /**
     * Key looked up first; value is the text used with it as the fallback.
     */
    private String i18Key;
    private String value;

    private DefaultErrorMessage(String i18Key, String value) {
        this.i18Key = i18Key;
        this.value = value;
    }

    public String getI18Key() {
        return i18Key;
    }

    public String getValue() {
        return value;
    }
}
