/*
 * Each constant pairs a resource key with fallback text, and the two interface methods return them
 * unchanged.
 */
package com.selbelor.common.enumerate.i18n;

import com.selbelor.common.enumerate.i18n.base.Ii18nEnum;

/**
 * [国际化资源]枚举
 * 
 *
 */
public enum I18nBaseEnum implements Ii18nEnum {
    RECORD_ID_IS_NULL("i18n_title_pleaceInputOrganizationType","请选择需操作的记录！"),
    RECORD_IS_NULL("i18n_alert_fail_recordIsNull","操作的记录不存在！");
    private String i18nKey;
    private String defaultValue;

    /**
     * Arguments arrive in declaration order, key first and then default text, and the fields are
     * never reassigned afterward.
     */
    private I18nBaseEnum(String i18nKey, String defaultValue) {
        this.i18nKey = i18nKey;
        this.defaultValue = defaultValue;
    }

    @Override
    public String i18nKey() {
        return this.i18nKey;
    }

    @Override
    public String defaultValue() {
        return this.defaultValue;
    }
}
