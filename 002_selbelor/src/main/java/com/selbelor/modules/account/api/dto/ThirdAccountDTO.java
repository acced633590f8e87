/*
 * Serializable binding of an internal account id to a user id on a third-party platform of a given
 * type.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人的第三方账号绑定
 */
@Data
public class ThirdAccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountId;

    /** 第三方类型 */
    private String thirdType;

    /** 第三方账号标识 */
    private String thirdUserId;
}
