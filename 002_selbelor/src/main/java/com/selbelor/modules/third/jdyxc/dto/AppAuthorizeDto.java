/*
 * Carries an app authorization (opening) from the Xc market: the account and credentials, domain,
 * document number, service and tenant ids, and status. Lombok @Data generates the accessors,
 * equals, hashCode and a toString that includes every field.
 */
package com.selbelor.modules.third.jdyxc.dto;

import lombok.Data;

/**
 * @desc: 星辰开通授权dto
 */
@Data
public class AppAuthorizeDto {
    private String elsAccount;

    /**
     * 应用ID
     */
    private String accountId;
    /**
     * 收费组织名称
     */
    private String agreementCompanyName;
    /**
     * appKey
     */
    private String appKey;
    /**
     * appSecret
     */
    private String appSecret;
    /**
     * clientId
     */
    private String clientId;
    /**
     * 域名
     */
    private String domain;
    /**
     * 单据编号
     */
    private String externalNumber;
    /**
     * 应用名称
     */
    private String groupName;
    /**
     *  ID
     */
    private String outerInstanceId;
    /**
     * 服务上架ID
     */
    private String serviceId;
    /**
     * 状态
     */
    private String status;
    /**
     * 基线ID（租户ID）
     */
    private String tid;
}
