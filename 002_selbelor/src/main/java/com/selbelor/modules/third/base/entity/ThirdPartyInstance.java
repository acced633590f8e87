/*
 * Maps one row of third_party_instance through MyBatis-Plus: an instance id, the tenant it belongs
 * to, the third-party type, a notice state and create and update times. The id uses
 * IdType.ASSIGN_ID, so MyBatis-Plus generates it on insert only when it is null; a preset instance
 * id is kept. Setters chain and return this, and the Swagger annotations order the fields in API
 * docs by position. ThirdPartyInstanceVO carries the same fields for query results.
 */
package com.selbelor.modules.third.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description: 第三方接口实例来源表（云市场开通的实例；id 即市场的实例ID outerInstanceId）
 */
@Data
@Accessors(chain = true)
@TableName("third_party_instance")
@ApiModel(value="third_party_instance对象", description="第三方接口实例来源表")
public class ThirdPartyInstance implements Serializable {

	private static final long serialVersionUID = 1L;
	/**主键ID（实例ID）*/
	@ApiModelProperty(value = "主键ID", position = 1)
	@TableId(type = IdType.ASSIGN_ID)
	private java.lang.String id;
	/**els号*/
	@ApiModelProperty(value = "els号", position = 2)
	@TableField(value = "els_account")
	private java.lang.String elsAccount;
	/**第三方类型，见 ThirdTypeEnum*/
	@ApiModelProperty(value = "第三方类型", position = 3)
	@TableField(value = "third_type")
	private java.lang.String thirdType;
	/**通知状态*/
	@ApiModelProperty(value = "通知状态", position = 4)
	@TableField(value = "notice_state")
	private java.lang.String noticeState;
	/**创建时间*/
	@ApiModelProperty(value = "创建时间", position = 5)
	@TableField(value = "create_time")
	private java.util.Date createTime;
	/**更新时间*/
	@ApiModelProperty(value = "更新时间", position = 6)
	@TableField(value = "update_time")
	private java.util.Date updateTime;
}
