/*
 * Superclass for MyBatis-Plus entities. MyBatis-Plus assigns id by its ASSIGN_ID strategy. The
 * create fields are marked for filling on insert only, and the update fields on both insert and
 * update. deleted is marked @TableLogic, so MyBatis-Plus turns deletes into updates of is_deleted
 * and adds a not-deleted condition to the queries it generates. elsAccount has no fill strategy
 * declared here. Lombok generates accessors, equals and hashCode over these fields.
 */
package com.selbelor.common.system.base.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 基础实体类：主键、租户账号、审计字段（由 DbMetaHandler 填充）和逻辑删除标记
 */
@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    @TableId(type = IdType.ASSIGN_ID)
    @ApiModelProperty(value = "id")
    private String id;

    //els账号（租户）
    @TableField("els_account")
    @ApiModelProperty(value = "els账号", hidden = true)
    private String elsAccount;

    //创建人
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    @ApiModelProperty(hidden = true)
    private String createBy;

    //创建人id
    @TableField(value = "create_by_id", fill = FieldFill.INSERT)
    @ApiModelProperty(hidden = true)
    private String createById;

    //创建时间
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    @ApiModelProperty(hidden = true)
    private Date createTime;

    //修改人
    @TableField(value = "update_by", fill = FieldFill.INSERT_UPDATE)
    @ApiModelProperty(hidden = true)
    private String updateBy;

    //修改人id
    @TableField(value = "update_by_id", fill = FieldFill.INSERT_UPDATE)
    @ApiModelProperty(hidden = true)
    private String updateById;

    //修改时间
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    @ApiModelProperty(hidden = true)
    private Date updateTime;

    //删除标记 0-未删除 1-已删除
    @TableLogic
    @TableField("is_deleted")
    @ApiModelProperty(hidden = true)
    private Integer deleted;
}
