/*
 * Carries the common audit columns shared by DTOs: id, tenant, creator, updater, their times and
 * the delete flag. Lombok @Data generates accessors, equals and hashCode over all of them.
 */
package com.selbelor.api.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * DTO 基类：与 BaseEntity 同名的公共字段，跨服务传输时可与实体互相拷贝
 */
@Data
public class BaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    /** els账号（租户） */
    private String elsAccount;

    private String createBy;

    private String createById;

    private Date createTime;

    private String updateBy;

    private String updateById;

    private Date updateTime;

    /** 删除标记 0-未删除 1-已删除 */
    private Integer deleted;
}
