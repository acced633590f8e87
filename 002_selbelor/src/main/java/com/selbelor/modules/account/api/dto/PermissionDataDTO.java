package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 数据权限：某账号在某业务类型下，按 permissionField 字段限定可见/可操作的 permissionValue。
 * permissionValue 为逗号分隔的值，含 "all" 表示不限，含 "|" 表示按包含匹配。
 */
@Data
public class PermissionDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String elsAccount;

    private String subAccount;

    private String userId;

    /** 业务类型，"all" 表示全部业务 */
    private String businessType;

    /** 权限字段，如 createBy、purchaseGroup */
    private String permissionField;

    /** 权限值 */
    private String permissionValue;

    /** 是否允许增删改，"0" 不允许 */
    private String operation;

    /** 是否自动关联本级部门/主体，"1" 是 */
    private String autoRelation;
}
