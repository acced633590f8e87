/*
 * Serializable entry naming one field of a tenant whose value is masked.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 脱敏字段
 */
@Data
public class SensitiveFieldDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 字段名 */
    private String fieldName;

}
