/*
 * Extends the third-party instance view with an encrypted order number, a payment date and order,
 * supplier, buyer, pricing, purchase and sales details, each except the date held as a single
 * string.
 */
package com.selbelor.modules.third.base.vo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates accessors, toString, equals and hashCode here; by default equals and hashCode
 * compare only the fields declared in this class, not the inherited ones.
 */
@Data
public class ThirdPartyInstanceAndXcVo extends ThirdPartyInstanceVO {
	/**加密订单号*/
    private String orderIdEncry;
	/**支付日期*/
    private Date payTime;
    /**订单信息*/
    private String orderInfo;
    /**应用信息*/
    private String appInfo;
    /**服务信息*/
    private String serviceInfo;
    /**供应商信息*/
    private String supplierInfo;
    /**联系人信息*/
    private String contactInfo;
    /**产品环境信息*/
    private String productEnvtInfo;
    /**采购人员信息*/
    private String buyerInfo;
    /**采购单位信息*/
    private String buyerCompanyInfo;
    /**订单费用明细*/
    private String orderItemSummaryInfo;
    /**报价明细汇总*/
    private String apiQuoteInfo;
    /**购买分组*/
    private String buyGroups;
    /**分组梯度信息*/
    private String groupGrads;
    /**模型信息*/
    private String modelInfos;
    /**购买功能信息*/
    private String buyFeatures;
    /**购买服务信息*/
    private String buyServices;
    /**订单支付明细*/
    private String orderPaymentItemList;
    /**机构信息*/
    private String institutionInfo;
    /**销售信息*/
    private String salesInfo;
}
