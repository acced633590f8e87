/*
 * Pairs the resend decision with the rebuilt mail configuration that goes with it.
 */
package com.selbelor.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 邮件重发构建结果
 */
@Data
public class EmailSendRebuildDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否重新构建发送 */
    private boolean flag;

    /** 重新构建后的邮件配置 */
    private ElsEmailConfigDTO configDTO;

}
