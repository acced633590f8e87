package com.selbelor.api.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 邮件发送日志
 */
@Data
public class ElsEmailSendLogDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 邮件配置code */
    private String configCode;

    /** 收件人 */
    private String emailTo;

    /** 抄送 */
    private String emailCc;

    /** 标题 */
    private String subject;

    /** 正文 */
    private String content;

    /** 发送状态 1成功 0失败 */
    private String sendStatus;

    /** 失败信息 */
    private String errorMessage;

    /** 重发次数 */
    private Integer retryTimes;

    /** 发送时间 */
    private Date sendTime;

}
