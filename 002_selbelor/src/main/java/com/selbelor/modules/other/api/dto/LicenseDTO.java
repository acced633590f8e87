package com.selbelor.modules.other.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * ELS 版本授权信息：license 形如 "载荷.签名"，用 publicKey 验签，载荷非 Base64 JSON 时用 secret 做 AES 解密
 */
@Data
public class LicenseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String license;

    private String publicKey;

    private String secret;
}
