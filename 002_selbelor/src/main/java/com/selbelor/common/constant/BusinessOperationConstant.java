/*
 * Collects operation command strings as interface constants, which Java makes public, static and
 * final, so any code can read them as BusinessOperationConstant.NAME and implementing classes can
 * use the bare names. Several values differ in spelling from their constant names, so a search
 * should go by value.
 */
package com.selbelor.common.constant;

public interface BusinessOperationConstant {
	
	//通用公共发布
	String PUBLIC_PUBLISH = "public_publish";
	/**
	 * PUBLISH and PUBLIC_PUBLISH hold different texts, publish and public_publish; the underscore
	 * form is kept as written.
	 */
	String PUBLISH = "publish";
	
	//询源报价单状态流转
	String BIDDINGREPLY_PUBLISH = "biddingReply_publish";//手机端发布
	/**
	 * These values mix camel case with underscores, and not_biddingReply_publish ends with
	 * biddingReply_publish, so a suffix test on the latter would match both.
	 */
	String NOT_BIDDINGREPLY_PUBLISH = "not_biddingReply_publish";//非手机端发布
	String PUBLISH_SUPPLIER = "publishSupplier";//手机端发布的同时邀请至有名供应商
	
	/**
	 * 招投标系统
	 */
	
	//发布项目
	String CONFIRM = "confirm"; //确认
	/**
	 * fetchBack is a prefix of fetchBackStartUser, so a startsWith test on fetchBack would also
	 * accept the start-user value.
	 */
	String FETCH_BACK ="fetchBack";//收回
	String FETCH_BACK_START_USER = "fetchBackStartUser";//收回启动人
	String CONFIRM_PURCHASE = "confirmPurchase";
	String QUOTE="quote";//报价
	String REPLY = "reply";//公告回复
	String INVALID = "invalid";//公告废标
	String BACK = "back";//回退到项目草稿采购商
	
	//购标审核
	String CHECK = "check";
	
	//项目开标 
	String SUBMIT_AUDIT = "submitAudit";//提交审核 
	/**
	 * The RESULT_ variants put result in front of the same three steps, giving for example
	 * resultAuditPass beside auditPass.
	 */
	String AUDIT_PASS = "auditPass";//审核通过 
	String AUDIT_REJECT = "auditReject";//审核不通过 
	String RESULT_SUBMIT_AUDIT = "resultSubmitAudit";//开标结果 提交审核 
	String RESULT_AUDIT_PASS = "resultAuditPass";//开标结果 审核通过 
	String RESULT_AUDIT_REJECT = "resultAuditReject";//开标结果 审核不通过 
	String OPEN_BID = "openBid";//开标
	
	/**
	 * openBid is likewise a prefix of openBidAlert.
	 */
	String OPEN_BID_ALERT = "openBidAlert";//开标提醒
	
	//开标结果确认
	String START_APPEAR = "startAppear";//开启答辩
	
	//退标申请审核
	String REFUSED = "refund";//退标申请审核供应商退标状态退标
	String PASS="pass";//审核通过未退标状态退标
	/**
	 * REFUSED above holds the text refund, and this value, refundPurchase, begins with it; look
	 * these up by value, since the constant names say refused.
	 */
	String REFUSED_PURCHASE = "refundPurchase";//审核不通过退标取消
	 
	//产品确认申请
	String REJECT = "reject";//供应商接收拒绝
	/**
	 * REJECT and PURCHASE_REJECT are separate values, reject and purchaseReject.
	 */
	String PURCHASE_REJECT =  "purchaseReject";//采购商接收拒绝
	String CANCEL = "cancel";//取消其他供应商投标
	String REGRET = "regret";//供应商后悔状态
	String FAILURE_OF_BID = "failureOfBid"; //废标
	String CLOSE = "close"; //关闭
	
	//全部到货&全部接收
	String ARRIVAL = "arrival";//全部到货&全部接收
	/**
	 * ARRIVAL and RECEIVE carry the same trailing note but distinct values, arrival and receive.
	 */
	String RECEIVE = "receive";//全部到货&全部接收
	
	//内部转单
	String TRANSFER = "transfer"; 
	//转厂商或闲置
	String CHANGE = "change"; 
    
	//履约发布通知
	String PERFORMANCE_SEND_NOTIFY = "performanceSendNotify";
	
	//履约评分通知
	String PERFORMANCE_SCORE_NOTIFY = "performanceScoreNotify";
	
	
	/**
	 * exchange 订单模块状态流转指令
	 */
	
	//供应商接收订单
	String CONFIRM_ORDER = "confirmOrder";
	
	//供应商接收订单行
	String CONFIRM_ORDER_ITEM = "confirmOrderItem";
	
	//供应商拒绝接收订单行
	String REFUSE_ORDER_ITEM = "refuseOrderItem";
	
	//采购商发布预发货通知
	String DELIVERY_NOTICE_SEND = "deliveryNoticeSend";
	
	/**
	 * ffs 退货通知单状态流转指令
	 */
	//确认退货
	String BILL_CONFIRM = "billConfirm";
	//拒绝退货
	String BILL_REFUSED = "billRefund";

	//供应商E签宝生成发布
	String SUPPLIER_ESIGN_PUBLISH = "supplierEsignPublish";
	
	//拒绝退货后供应商重发
	String BILL_PUBLISH = "billPublish";
	
	//销售订单确认预发货通知
	String SALE_CONFIRM_DELIVERY_NOTICE = "saleConfirmDeliveryNotice";
	
	//销售订单拒绝预发货通知 
	String SALE_REFUSE_DELIVERY_NOTICE = "saleRefuseDeliveryNotice";
	
	//采购供应商发布(销售转采购)
	String PURCHASE_PUBLISH = "purchasePublish";
	
	/**
	 * SALE_PUBLISH pairs with PURCHASE_PUBLISH just above; the constant after it, NEW, holds the
	 * text inster.
	 */
	String SALE_PUBLISH = "salePublish";
	
	//供应商评审获取商业节点
	String NEW = "inster";
	/**
	 * 推送供应商指令
	 */
	/**
	 * 评审主表
	 */
	String SUBMIT_SUPPLIER = "submitSupplier";
	/**
	 * 准入资质表
	 */
	String RECORD_SUPPLIER = "recordSupplier";
	/**
	 *入围资格基础信息表
	 */
	//提交销售
	String PURCHASE_SUBMIT="purchaseSubmit";	
	//采购人员审核通过
    String PURCHASE_REVIEW_PASS="purchaseReviewPass";	
    //采购员审核驳回	
    String PURCHASE_REVIEW_REJECT="purchaseReviewReject";
    /**
     * 供应商评审开始节点-商务评审
     */
    String START="start";
    
    /**
     * 供应商准入
     */
    String GENERATION_IMPORT_REGISTER = "generationImportRegister"; //生成导入注册
    
    String OPEN_INVITE_REGISTER = "openInviteRegister"; //开启从开放寻源邀请注册
    
    String REPEAT_LOGIN_NOTIFICATION = "repeatLoginNotification"; //重复登录通知

//询价
    //询报价统一状态提示
    //招标
    //准备投标
    String PRE_PURCHASE_BID="prePurchaseBid";
    /**
     * Every PRE_ constant in this interface holds pre followed by its step's value with the first
     * letter raised, as prePurchaseBid for purchaseBid.
     */
    String PURCHASE_BID="purchaseBid";
    //准备评标
    String PRE_PURCHASE_BID_CONFIRM = "prePurchaseBidConfirm";
    String PURCHASE_BID_CONFIRM = "purchaseBidConfirm";

    //准备递交投标文件
    String PRE_DOCUMENT_SUBMIT_FILE = "preDocumentSubmitFile";
    String DOCUMENT_SUBMIT_FILE="documentSubmitFile";
    //准备撤回投标文件
    String PRE_DOCUMENT_REVOKE_SUBMIT_FILE = "preDocumentRevokeSubmitFile";
    String DOCUMENT_REVOKE_SUBMIT_FILE="documentRevokeSubmitFile";
    //因澄清撤回投标文件
    String PRE_DOCUMENT_REVOKE_SUBMIT_FILE_BY_CLARIFICATION = "preDocumentRevokeSubmitFileByClarification";
    String DOCUMENT_REVOKE_SUBMIT_FILE_BY_CLARIFICATION="documentRevokeSubmitFileByClarification";
    //变更通知
    String PRE_TENDER_CHANGE_NOTICE="preTenderChangeNotice";
    /**
     * TENDER_INVITATION_NOTICE below has no PRE_ counterpart.
     */
    String TENDER_CHANGE_NOTICE="tenderChangeNotice";
    //招标邀标通知
    String TENDER_INVITATION_NOTICE="tenderInvitationNotice";
    //发起答疑
    String PRE_PROPOSE_MENTORING="preProposeMentoring";
    String PROPOSE_MENTORING="proposeMentoring";
    //回复该答疑
    String PRE_SALE_REPLY_MENTORING="preSaleReplyMentoring";
    String SALE_REPLY_MENTORING="saleReplyMentoring";
    //采购方回复答疑
    String PRE_PURCHASE_REPLY_MENTORING="prePurchaseReplyMentoring";
    String PURCHASE_REPLY_MENTORING="purchaseReplyMentoring";
    //发起澄清
    String PRE_PROPOSE_CLARIFICATION="preProposeClarification";
    String PROPOSE_CLARIFICATION="proposeClarification";
    //回复该澄清
    String PRE_CONFIRM_CLARIFICATION="preConfirmClarification";
    String CONFIRM_CLARIFICATION = "confirmClarification";
    //开标
    String PRE_TENDER_OPENBID = "preTenderOpenBid";
    /**
     * For staged steps, FIRST_ and SECOND_ build on the same base, as firstTenderOpenBid and
     * secondTenderOpenBid for tenderOpenBid, so with the PRE_ value each step has four values.
     */
    String FIRST_TENDER_OPENBID = "firstTenderOpenBid";
    String SECOND_TENDER_OPENBID = "secondTenderOpenBid";
    String TENDER_OPENBID = "tenderOpenBid";
    //确认投标结束时间
    String PRE_TENDER_ENDBID = "preTenderEndBid";
    String FIRST_TENDER_ENDBID = "firstTenderEndBid";
    String SECOND_TENDER_ENDBID = "secondTenderEndBid";
    String TENDER_ENDBID = "tenderEndBid";
    //提醒投标
    String PRE_TENDER_ALERT = "preTenderAlert";
    String FIRST_TENDER_ALERT = "firstTenderAlert";
    String SECOND_TENDER_ALERT = "secondTenderAlert";
    String TENDER_ALERT = "tenderAlert";
    //发起评审质疑
    String PRE_TENDER_EVA_CLARIFY = "preTenderEvaPublishClarify";
    /**
     * The values in this group contain Publish, which the constant names leave out, as
     * preTenderEvaPublishClarify for PRE_TENDER_EVA_CLARIFY.
     */
    String FIRST_TENDER_EVA_CLARIFY = "firstTenderEvaPublishClarify";
    String SECOND_TENDER_EVA_CLARIFY = "secondTenderEvaPublishClarify";
    String TENDER_EVA_CLARIFY = "tenderEvaPublishClarify";
    //回复评审质疑
    String PRE_TENDER_EVA_REPLY_CLARIFY = "preTenderEvaReplyClarify";
    /**
     * The reply and change groups follow the same four-value pattern without that extra word.
     */
    String FIRST_TENDER_EVA_REPLY_CLARIFY = "firstTenderEvaReplyClarify";
    String SECOND_TENDER_EVA_REPLY_CLARIFY = "secondTenderEvaReplyClarify";
    String TENDER_EVA_REPLY_CLARIFY = "tenderEvaReplyClarify";
    //变更评审质疑
    String PRE_TENDER_EVA_CHANGE_CLARIFY = "preTenderEvaChangeClarify";
    String FIRST_TENDER_EVA_CHANGE_CLARIFY = "firstTenderEvaChangeClarify";
    String SECOND_TENDER_EVA_CHANGE_CLARIFY = "secondTenderEvaChangeClarify";
    String TENDER_EVA_CHANGE_CLARIFY = "tenderEvaChangeClarify";
    //评审报价
    String TENDER_EVA_QUOTED_PRICE = "tenderEvaQuotedPrice";
    /**
     * The final quoted price is its own value, tenderEvaFinalQuotedPrice, not a staged form of
     * tenderEvaQuotedPrice.
     */
    String TENDER_EVA_FINAL_QUOTED_PRICE = "tenderEvaFinalQuotedPrice";
    //缴纳保证金超过时间
    String TENDER_DEPOSIT_PAYMENT = "tenderDepositPayment";
    /**
     * The deposit payment, confirmation and refund values share the tender prefix and differ only
     * in the middle word.
     */
    String TENDER_CONFIRM_PAYMENT = "tenderConfirmPayment";
    String TENDER_REFUND_PAYMENT = "tenderRefundPayment";
	//该中标供应商未回复中标确认
	String TENDER_REMIND_MESSAGE = "tenderRemindMessage";

    //报名
	//供应商报名
    String TENDER_SUPPLIER_SIGNUP = "tenderSupplierSignUp";
    //审核报名申请
    String TENDER_SUPPLIER_ADUIT_SIGNUP = "tenderSupplierAduitSignUp";
    //供应商收到邀标
    String TENDER_SUPPLIER_RECEIVE_INVITATION = "tenderSupplierReceiveInvitation";
    //个别供应商不接收邀标
    String TENDER_SUPPLIER_REJECT_INVITATION = "tenderSupplierRejectInvitation";
    //中标确认——供应商中标
    String TENDER_BID_WINNING_AFFIRM_INFO = "tenderBidWinningAffirmInfo";
    /**
     * The not-winning value inserts Not into the winning one, giving
     * tenderBidNotWinningAffirmInfo.
     */
    String TENDER_BID_NOT_WINNING_AFFIRM_INFO = "tenderBidNotWinningAffirmInfo";
    //再次分包
    String TENDER_AGAIN_SUBPACKAGE = "tenderAgainSubpackage";

    //供应商信息变更
    String INFO_CHANGE_NOTICE = "infoChangeNotice";
    //弃标
    String REFUSE_RESPONSE = "refuseResponse";
    /**
     * ACCEPT_RESPONSE pairs with REFUSE_RESPONSE just above.
     */
    String ACCEPT_RESPONSE = "acceptResponse";
    
    //合同加签
    String CONTRACT_ADD_SIGN = "contract_add_sign";

    //履约采购商发布
    String PERFORMANCE_MANAGE_REPORT_SEND = "performanceManageReportSend";
    
    //退入需求池
    String TO_DEMAND_POOL = "toDemandPool";

    //注册开户状态通知
    String REGISTER_ACCOUNT = "registerAccount";

}
