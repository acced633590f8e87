/*
 * Supplies the i18n key and fallback text for two password policy alerts through Ii18nEnum, so a
 * caller can resolve a translation by key and fall back to the default text; each text holds one
 * ${0} argument.
 */
package com.selbelor.common.enumerate.i18n;

import com.selbelor.common.enumerate.i18n.base.Ii18nEnum;

/**
 * [国际化资源]密码安全策略提示，${0} 为参数占位
 */
public enum I18nElsPwSecurityEnum implements Ii18nEnum {
    /** 密码长度不足，${0} 为最小长度 */
    I18N_MIN_LENGTH("i18n_alert_pwSecurity_minLength", "密码长度不能少于${0}位"),
    /** 密码超期未修改，${0} 为修改间隔月数 */
    I18N_MODIFY_INTERVAL("i18n_alert_pwSecurity_modifyInterval", "密码已超过${0}个月未修改，请修改密码");

    /**
     * Both values are set once per constant by the constructor.
     */
    private final String i18nKey;
    private final String defaultValue;

    I18nElsPwSecurityEnum(String i18nKey, String defaultValue) {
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
