/*
 * Holds one mail server configuration of a tenant together with the content of one send: subject,
 * body, recipients, copies, attachments and inline resources keyed by content id. Lombok setters
 * keep the given arrays and map without copying them, so later changes made by the caller are
 * visible to whoever reads this object.
 */
package com.selbelor.api.dto;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import lombok.Data;

import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;

/**
 * 邮件配置及本次发送内容
 */
@Data
public class ElsEmailConfigDTO implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable while compatible fields are added; the
     * ExchangeVersion field also needs that enum on both sides.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 邮件配置code */
    private String configCode;

    /** 协议类型:smtp,smtps,pop3,imap,exchange */
    private String type;

    /** 协议(smtp/pop3/imap) */
    private String protocol;

    /** 邮件服务器地址 */
    private String emailHost;

    /** 端口 */
    private Integer emailPort;

    /** 发送账号 */
    private String emailUsername;

    /** 密码 */
    private String emailPassword;

    /** exchange域 */
    private String domain;

    /** exchange版本 */
    private ExchangeVersion exchangeVersion;

    /** 扩展属性(JSON) */
    private String props;

    /** 当前发送账号 */
    private String currentElsAccount;

    /** 标题 */
    private String subject;

    /** 正文 */
    private String content;

    /** 收件人 */
    private String[] to;

    /** 抄送(逗号分隔) */
    private String emailCc;

    /** 是否抄送 */
    private boolean needCc;

    /** 密送 */
    private String[] bcc;

    /** 附件 */
    private File[] attachmentFiles;

    /** 内嵌资源,key为contentId */
    private Map<String,File> inlineMap;

    /** 失败时是否持久化 */
    private boolean persistenceWhileFailed;

}
