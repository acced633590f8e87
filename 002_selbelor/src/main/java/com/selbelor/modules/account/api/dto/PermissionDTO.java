/*
 * Serializable menu or button permission; parentId holds the id of its parent entry.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 菜单/按钮权限
 */
@Data
public class PermissionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String parentId;

    private String name;

    /** 权限标识 */
    private String perms;
}
