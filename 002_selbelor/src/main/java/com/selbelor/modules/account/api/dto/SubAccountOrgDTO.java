/*
 * Serializable link from a sub-account to one organization, with the organization's category, code
 * and name.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 子账号所属组织
 */
@Data
public class SubAccountOrgDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elsAccount;

    private String subAccount;

    /** 组织类型，如部门、主体 */
    private String orgCategoryCode;

    private String orgCode;

    private String orgName;
}
