/*
 * Extends BaseEntity with a data_version column marked @Version, which MyBatis-Plus uses for
 * optimistic locking when its interceptor is registered, and a current_by_id column, both hidden
 * from Swagger; equality ignores BaseEntity's fields.
 */
package com.selbelor.common.system.base.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.Version;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 基础头实体类，包含数据版本和当前处理人的可修改字段
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class BaseHeadEntity extends BaseEntity  {

    private static final long serialVersionUID = 1L;

    //数据版本
    @Version
    @TableField("data_version")
    @ApiModelProperty(hidden = true)
    private Integer dataVersion;

    //当前处理人id
    @TableField("current_by_id")
    @ApiModelProperty(hidden = true)
    private String currentById;

}
