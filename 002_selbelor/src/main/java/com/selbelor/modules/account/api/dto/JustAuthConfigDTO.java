package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 社交登录/第三方平台配置（钉钉、企业微信、公众号、飞书等），按 elsAccount + type 唯一
 */
@Data
public class JustAuthConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elsAccount;

    /** 平台类型，如 DINGTALK、FEISHU、WECHAT_MP、WECHAT_ENTERPRISE */
    private String type;

    /** appId / appKey / corpId */
    private String clientId;

    /** appSecret / corpSecret */
    private String clientSecret;
}
