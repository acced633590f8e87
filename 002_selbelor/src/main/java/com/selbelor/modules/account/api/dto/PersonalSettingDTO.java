/*
 * Serializable personal setting of one sub-account under a tenant, held as a type and a string
 * value.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户个人设置
 */
@Data
public class PersonalSettingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elsAccount;

    private String subAccount;

    private String settingType;

    private String settingValue;
}
