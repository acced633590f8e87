/*
 * Serializable masking rule for one field code within a business type, as returned per user id.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 敏感字段权限：fieldCode 为需脱敏的字段，replaceType "2" 保留前3位，"3" 保留前3后4位，其他全部 *。
 */
@Data
public class PermissionSensitiveFieldDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessType;

    /** 字段编码 */
    private String fieldCode;

    /** 替换方式 */
    private String replaceType;
}
