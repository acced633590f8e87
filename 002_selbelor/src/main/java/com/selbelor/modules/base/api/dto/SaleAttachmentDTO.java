/*
 * Serializable sale-side file attached to a head record of a business type. It holds the file
 * type, name, storage path and size (as a string), plus the uploading account, sub-account and
 * upload time, mirroring PurchaseAttachmentDTO.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 销售附件
 */
@Data
public class SaleAttachmentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 主表id */
    private String headId;

    /** 业务类型 */
    private String businessType;

    /** 文件类型 */
    private String fileType;

    /** 文件名 */
    private String fileName;

    /** 文件路径 */
    private String filePath;

    /** 文件大小 */
    private String fileSize;

    /** 上传账号 */
    private String uploadElsAccount;

    /** 上传子账号 */
    private String uploadSubAccount;

    /** 上传时间 */
    private Date uploadTime;

}
