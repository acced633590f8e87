/*
 * Maps one row of table third_party_instance_xc for a purchased order: order id, number and an
 * encrypted id, payment time, create and update times, and many blocks of order, buyer, product
 * and payment details, each kept whole as a JSON string rather than as columns. MyBatis-Plus fills
 * the String id with ASSIGN_ID when it is null on insert. Lombok supplies getters, setters,
 * equals, hashCode and toString, and chained setters return the same object so several fields can
 * be set in one expression. payTime is written by Jackson as "yyyy-MM-dd HH:mm:ss" in GMT+8, and
 * Spring binds request parameters with that same pattern.
 */
package com.selbelor.modules.third.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 金蝶-星辰云
 */
@Data
@Accessors(chain = true)
@TableName("third_party_instance_xc")
@ApiModel(value="third_party_instance_xc对象", description="金蝶-星辰云")
public class ThirdPartyInstanceXc {

	/**
	 * Being static, this field gets no Lombok accessor, is not mapped to a column by MyBatis-Plus
	 * and is not written into JSON by Jackson.
	 */
	private static final long serialVersionUID = 1L;
	/**主键ID*/
	@ApiModelProperty(value = "主键ID", position = 1)
	@TableId(type = IdType.ASSIGN_ID)
	private java.lang.String id;
	/**els号*/
	@ApiModelProperty(value = "els号", position = 1)
	@TableField(value = "els_account")
	private java.lang.String elsAccount;
	/**orderId*/
	@ApiModelProperty(value = "订单ID", position = 2)
	@TableField(value = "order_id")
	private java.lang.String orderId;
	/**orderNumber*/
	@ApiModelProperty(value = "订单编号", position = 2)
	@TableField(value = "order_number")
	private java.lang.String orderNumber;
	/**orderId密文*/
	@ApiModelProperty(value = "订单id密文", position = 2)
	@TableField(value = "order_id_encry")
	private java.lang.String orderIdEncry;
	/**支付时间*/
	@JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "支付时间", position = 3)
	@TableField(value = "pay_time")
	private java.util.Date payTime;
	/**订单信息json*/
	@ApiModelProperty(value = "订单信息json", position = 4)
	@TableField(value = "order_info")
	private java.lang.String orderInfo;
	/**应用信息json*/
	@ApiModelProperty(value = "应用信息json", position = 5)
	@TableField(value = "app_info")
	private java.lang.String appInfo;
	/**服务信息json*/
	@ApiModelProperty(value = "服务信息json", position = 6)
	@TableField(value = "service_info")
	private java.lang.String serviceInfo;
	/**开发商信息json*/
	@ApiModelProperty(value = "开发商信息json", position = 7)
	@TableField(value = "supplier_info")
	private java.lang.String supplierInfo;
	/**联系人信息json*/
	@ApiModelProperty(value = "联系人信息json", position = 8)
	@TableField(value = "contact_info")
	private java.lang.String contactInfo;
	/**产品信息json*/
	@ApiModelProperty(value = "产品信息json", position = 9)
	@TableField(value = "product_envt_info")
	private java.lang.String productEnvtInfo;
	/**下单信息json*/
	@ApiModelProperty(value = "下单信息json", position = 10)
	@TableField(value = "buyer_info")
	private java.lang.String buyerInfo;
	/**买家所属信息json*/
	@ApiModelProperty(value = "卖家所属信息json", position = 11)
	@TableField(value = "buyer_company_info")
	private java.lang.String buyerCompanyInfo;
	/**订单明细信息json*/
	@ApiModelProperty(value = "订单明细信息json", position = 12)
	@TableField(value = "order_item_summary_info")
	private java.lang.String orderItemSummaryInfo;
	/**api订单信息json*/
	@ApiModelProperty(value = "api订单信息json", position = 13)
	@TableField(value = "api_quote_info")
	private java.lang.String apiQuoteInfo;
	/**购买分组模块信息json*/
	@ApiModelProperty(value = "购买分组模块信息json", position = 14)
	@TableField(value = "buy_groups")
	private java.lang.String buyGroups;
	/**梯度信息json*/
	@ApiModelProperty(value = "梯度信息json", position = 15)
	@TableField(value = "group_grads")
	private java.lang.String groupGrads;
	/**分组信息json*/
	@ApiModelProperty(value = "分组信息json", position = 16)
	@TableField(value = "model_infos")
	private java.lang.String modelInfos;
	/**特性*/
	@ApiModelProperty(value = "特性", position = 17)
	@TableField(value = "buy_features")
	private java.lang.String buyFeatures;
	/**服务*/
	@ApiModelProperty(value = "服务", position = 18)
	@TableField(value = "buy_services")
	private java.lang.String buyServices;
	/**里程信息json*/
	@ApiModelProperty(value = "里程信息json", position = 19)
	@TableField(value = "order_payment_item_list")
	private java.lang.String orderPaymentItemList;
	/**机构信息json*/
	@ApiModelProperty(value = "机构信息json", position = 20)
	@TableField(value = "institution_info")
	private java.lang.String institutionInfo;
	/**销售信息json*/
	@ApiModelProperty(value = "销售信息json", position = 21)
	@TableField(value = "sales_info")
	private java.lang.String salesInfo;
	/**创建时间*/
	@ApiModelProperty(value = "创建时间", position = 14)
	@TableField(value = "create_time")
	private java.util.Date createTime;
	/**更新时间*/
	@ApiModelProperty(value = "时间时间", position = 14)
	@TableField(value = "update_time")
	private java.util.Date updateTime;

}
