/*
 * Maps one row of els_permission_data through MyBatis-Plus: for a sub-account or user and a
 * business type, one permission field with one allowed value, plus flags for edit rights and
 * automatic relation. Common columns come from BaseEntity, and callSuper makes equals and hashCode
 * include them.
 */
package com.selbelor.modules.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.system.base.entity.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据权限（DacMapper 的实体）：某账号在某业务类型下，按 permissionField 字段限定可见/可操作的 permissionValue
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("els_permission_data")
public class DacObject extends BaseEntity {

    private static final long serialVersionUID = 1L;

    //子账号
    @TableField("sub_account")
    private String subAccount;

    //用户id
    @TableField("user_id")
    private String userId;

    //业务类型，all 表示全部业务
    @TableField("business_type")
    private String businessType;

    //权限字段，如 createBy、purchaseGroup
    @TableField("permission_field")
    private String permissionField;

    //权限值
    @TableField("permission_value")
    private String permissionValue;

    //是否允许增删改，0 不允许
    @TableField("operation")
    private String operation;

    //是否自动关联本级部门/主体，1 是
    @TableField("auto_relation")
    private String autoRelation;
}
