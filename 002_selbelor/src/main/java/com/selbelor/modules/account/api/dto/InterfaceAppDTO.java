/*
 * Serializable record of an open-interface caller. It pairs an app key and secret with the tenant
 * account and a display name.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 接口应用（开放接口调用方），按 elsAccount + appKey 查
 */
@Data
public class InterfaceAppDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String elsAccount;

    private String appKey;

    private String appSecret;

    private String appName;
}
