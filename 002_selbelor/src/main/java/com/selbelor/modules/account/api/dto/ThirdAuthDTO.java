/*
 * Serializable platform credentials for a tenant: a base URL, an app key and a secret, looked up
 * by tenant and platform type.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 第三方平台凭证（如接口平台：platformType "0"）
 */
@Data
public class ThirdAuthDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elsAccount;

    private String platformType;

    /** 平台地址 */
    private String appUrl;

    private String appKey;

    private String appSecret;
}
