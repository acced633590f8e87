/*
 * Serializable request naming, by id, the attachments to send from one head record of a business
 * type to a receiving account.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 附件发送参数
 */
@Data
public class AttachmentSendDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主表id */
    private String headId;

    /** 接收方账号 */
    private String toElsAccount;

    /** 业务类型 */
    private String businessType;

    /** 附件id */
    private List<String> ids;

}
