/*
 * Maps one row of third_party_instance_xc_account through MyBatis-Plus: the app authorization a
 * tenant holds with the third-party service, with its app, client and key credentials, domain and
 * status, and links to the marketplace instance and listed service. Per the field comments,
 * sourceType records how the tenant was obtained and status picks the row in force. Every column
 * except the two timestamps is a String, so codes such as status and sourceType compare as text.
 * The id is ASSIGN_ID, generated on insert when null, and chained setters return this.
 */
package com.selbelor.modules.third.jdyxc.entity;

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
 * @Description: 应用授权表（金蝶-星辰云开通授权的账号信息，按 elsAccount 取 status=1 的一条）
 */
@Data
@Accessors(chain = true)
@TableName("third_party_instance_xc_account")
@ApiModel(value="third_party_instance_xc_account对象", description="应用授权表")
public class ThirdPartyInstanceXcAccount implements Serializable {

	/**
	 * Fixed at 1 so serialized copies still load after recompiling, as long as field types stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**主键ID*/
	@ApiModelProperty(value = "主键ID", position = 1)
	@TableId(type = IdType.ASSIGN_ID)
	private java.lang.String id;
	/**els号*/
	@ApiModelProperty(value = "els号", position = 2)
	@TableField(value = "els_account")
	private java.lang.String elsAccount;
	/**获取方式：1 请求带租户，0 由实例取租户（取平台 100000 的连接配置）*/
	@ApiModelProperty(value = "获取方式", position = 3)
	@TableField(value = "source_type")
	private java.lang.String sourceType;
	/**应用ID*/
	@ApiModelProperty(value = "应用ID", position = 4)
	@TableField(value = "account_id")
	private java.lang.String accountId;
	/**收费组织名称*/
	@ApiModelProperty(value = "收费组织名称", position = 5)
	@TableField(value = "agreement_company_name")
	private java.lang.String agreementCompanyName;
	/**appKey*/
	@ApiModelProperty(value = "appKey", position = 6)
	@TableField(value = "app_key")
	private java.lang.String appKey;
	/**appSecret*/
	@ApiModelProperty(value = "appSecret", position = 7)
	@TableField(value = "app_secret")
	private java.lang.String appSecret;
	/**clientId*/
	@ApiModelProperty(value = "clientId", position = 8)
	@TableField(value = "client_id")
	private java.lang.String clientId;
	/**域名*/
	@ApiModelProperty(value = "域名", position = 9)
	@TableField(value = "domain")
	private java.lang.String domain;
	/**状态*/
	@ApiModelProperty(value = "状态", position = 10)
	@TableField(value = "status")
	private java.lang.String status;
	/**单据编号*/
	@ApiModelProperty(value = "单据编号", position = 11)
	@TableField(value = "external_number")
	private java.lang.String externalNumber;
	/**应用名称*/
	@ApiModelProperty(value = "应用名称", position = 12)
	@TableField(value = "group_name")
	private java.lang.String groupName;
	/**实例ID*/
	@ApiModelProperty(value = "实例ID", position = 13)
	@TableField(value = "outer_instance_id")
	private java.lang.String outerInstanceId;
	/**服务上架ID*/
	@ApiModelProperty(value = "服务上架ID", position = 14)
	@TableField(value = "service_id")
	private java.lang.String serviceId;
	/**创建时间*/
	@ApiModelProperty(value = "创建时间", position = 15)
	@TableField(value = "create_time")
	private java.util.Date createTime;
	/**更新时间*/
	@ApiModelProperty(value = "更新时间", position = 16)
	@TableField(value = "update_time")
	private java.util.Date updateTime;
}
