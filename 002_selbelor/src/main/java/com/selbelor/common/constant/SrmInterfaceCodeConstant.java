/*
 * Gathers string codes that name external interface calls, grouped by business area under section
 * comments such as material, purchase request, supplier, invoice and basic data. Every field is
 * implicitly public static final, so the codes are shared compile-time constants with no state and
 * no required call order. Values are case-sensitive lowerCamelCase words, most beginning with get
 * or push. A few differ in wording from their constant names, so code should refer to the constant
 * rather than rebuild the string by hand.
 */
package com.selbelor.common.constant;

/**
 * Used only as a holder of constants and declares no methods. Because each value is a compile-time
 * constant, javac copies it into every class that reads it, so a changed value takes effect there
 * only after those classes are recompiled as well.
 */
public interface SrmInterfaceCodeConstant {

    /**
     * *********************************物料类别相关接口
     */

    String GET_MATERIAL_CLASS = "getMaterialClass";

    String GET_MATERIAL_CLASS_DETAIL = "getMaterialClassDetail";

    /**
     * The value ends in ToERP although the constant name does not, so searching the code for the
     * name's words will not find the string; PUSH_MATERIAL and PUSH_ORDER follow the same pattern.
     */
    String PUSH_MATERIAL_CODE = "pushMaterialCodeToERP";

    /**
     * *********************************物料相关接口
     */

    String GET_MATERIAL_DATA = "getMaterialData";

    String GET_MATERIAL_DETAIL_DATA = "getMaterialDetailData";

    /**
     * The batch variant is its own code, distinct from GET_MATERIAL_DETAIL_DATA, so single and
     * batch requests are told apart by value alone.
     */
    String BATCH_GET_MATERIAL_DETAIL_DATA = "batchGetMaterialDetailData";

    String PUSH_MATERIAL = "pushMaterialToERP";

    String GET_MATERIAL_SOURCE = "getMaterialSource";

    String PUSH_MATERIAL_SOURCE = "pushMaterialSource";

    String GET_PURCHASE_BOM = "getPurchaseBom";

    String PUSH_PURCHASE_BOM = "pushPurchaseBom";

    String GET_PURCHASE_MATERIAL_RELATION = "getPurchaseMaterialRelation";

    String PUSH_PURCHASE_MATERIAL_RELATION = "pushPurchaseMaterialRelation";

    /**
     *
     * *******************************************************************************间接采购相关接口
     */
    String GET_PURCHASE_REQUEST_DATA = "getPurchaseRequestData";

    String GET_PURCHASE_REQUEST_DETAIL_DATA = "getPurchaseRequestDetailData";

    String PUSH_PURCHASE_REQUEST_DATA = "pushPurchaseRequestData";

    /**
     * The value adds Srm to the name, while PUSH_ORDER_BY_CONFIRM and PUSH_ORDER_BY_MANUAL below
     * use values without it; all three are different strings, so a prefix match on pushOrderToERP
     * would catch the two variants but not this one.
     */
    String PUSH_ORDER = "pushSrmOrderToERP";

    String PUSH_ORDER_BY_CONFIRM = "pushOrderToERPByConfirm";

    String PUSH_ORDER_BY_MANUAL = "pushOrderToERPByManual";

    String PUSH_INVOICE_DATA = "pushInvoiceData";

    /**
     * This value and the next three all start with getPurchaseOrder, so a startsWith test on that
     * string matches the list, change, detail and change-detail codes at once, while equals keeps
     * them apart.
     */
    String GET_PURCHASE_ORDER_DATA = "getPurchaseOrderData";

    String GET_PURCHASE_ORDER_CHANGE_DATA = "getPurchaseOrderChangeData";

    String GET_PURCHASE_ORDER_DETAIL = "getPurchaseOrderDetail";

    String GET_PURCHASE_ORDER_CHANGE_DETAIL = "getPurchaseOrderChangeDetail";

    String DELETE_SRM_ORDER = "deleteSrmOrder";

    String UPDATE_ORDER ="updateOrder";


    /**
     *
     * ********************************************* 价格主数据
     */

    String ADD_PRICE_MAIN_DATA = "addPriceMainData";

    String INIT_PRICE_MAIN_DATA = "initPriceMainData";

    String GET_PRICE_MAIN_DATA = "getPriceMainData";

    String PUSH_PRICE_MAIN_DATA = "pushPriceMainData";

    /**
     *
     * ******************************************************组织部门数据同步
     */

    String GET_DEPT_DATA  = "getDeptData";

    String GET_ORG_DATA = "getOrgData";

    String PUSH_ORG_DATA = "pushOrgData";



    /**
     * *************************************************科目相关接口
     */

    String GET_ACCOUNT = "getAccount";

    String GET_ACCOUNT_DETAIL = "getAccountDetail";

    String PUSH_ACCOUNT = "pushAccount";

    /**
     * *********************************************供应商相关接口
     */
    String GET_SUPPLIER_MAIN_DATA = "getSupplierMainData";

    /**
     * Within the supplier group the values mix get, batchGet, update, add, push, save, submit,
     * audit and allocate prefixes, and no two of them are equal, so each one names a single call.
     */
    String BATCH_GET_SUPPLIER_MAIN_DATA = "batchGetSupplierMainData";

    String UPDATE_SUPPLIER_MAIN_DATA = "updateSupplierMainData";

    String ADD_SUPPLIER_MAIN_DATA = "addSupplierMainData";

    String PUSH_SUPPLIER_DATA = "pushSupplierData";

    String GET_SUPPLIER_DATA_BY_CODE = "getSupplierDataByCode";

    String GET_SUPPLIER_DETAIL_BY_ID = "getSupplierDetailById";

    String SAVE_SUPPLIER_DATA = "saveSupplierData";

    String SUBMIT_SUPPLIER_DATA  = "submitSupplierData";

    String AUDIT_SUPPLIER_DATA = "auditSupplierData";

    String ALLOCATE_SUPPLIER_DATA = "allocateSupplierData";

    String GET_SUPPLIER_ID_DATA = "getSupplierIdData";


    /**
     * SYNC_DATA_TO_WMS and SYNC_LABEL_DATA_TO_WMS sit under the supplier header without a header
     * of their own, and their values start with sync rather than get or push.
     */
    String SYNC_DATA_TO_WMS = "syncDataToWms";

    String SYNC_LABEL_DATA_TO_WMS = "syncLabelDataToWms";


    /**
     *
     * *************************************************************************************************基本数据
     */

    /**
     * *************************************************** 获取汇率
     */

    String GET_BP_EXCHANGE_RATE = "getBpExchangeRate";

    /**
     * The basic data header is repeated before the bulk material group below, each time followed
     * by its own sub-header.
     */
    String PUSH_BP_EXCHANGE_RATE = "pushBpExchangeRate";

    /**
     *
     * *************************************************************************************************基本数据
     */

    /**
     * ***************************************************大宗材料价格信息
     */

    String GET_BULK_MATERIAL_PRICE = "getBulkMaterialPrice";

    String PUSH_BULK_MATERIAL_PRICE = "pushBulkMaterialPrice";

    String GET_BULK_MATERIAL_RELATION = "getBulkMaterialRelation";

    String PUSH_BULK_MATERIAL_RELATION = "pushBulkMaterialRelation";





    /**
     *
     * **************************************ECN数据和SPCN数据
     */
    String GET_ECN = "getECN";

    /**
     * The ECN and SPCN values keep those letters in upper case, as in getECN and pushSPCN;
     * String.equals is case-sensitive, so getEcn would not match.
     */
    String PUSH_ECN = "pushECN";

    String GET_SPCN = "getSPCN";

    String PUSH_SPCN = "pushSPCN";


    /**
     *
     * ******************************************预测单
     */

    String GET_FORECAST_HEAD = "getForecastHead";

    String PUSH_FORECAST_HEAD = "pushForecastHead";

    /**
     *
     *
     * *********************************************预算管理
     */

    String GET_BUDGET_MANEGE = "getBudgetManage";

    /**
     * Both budget constants spell MANEGE in their names while their values spell Manage, so
     * callers must type the constant names as spelled here.
     */
    String PUSH_BUDGET_MANEGE = "pushBudgetManage";

    /**
     *
     *
     * *********************************************品检信息
     */
    String GET_QUALITY_CHECK_HEAD = "getQualityCheckHead";

    String PUSH_QUALITY_CHECK_HEAD = "pushQualityCheckHead";


    /**
     *
     *
     * ********************************************* VMI系统库存数据
     */

    String GET_VMI_INVENTORY = "getVmiInventory";

    String PUSH_VMI_INVENTORY = "pushVmiInventory";



    /**
     *
     * *************************************** 地磅凭证
     */

    String PUSH_VOUCHER_AFTER_CHECK = "pushVoucherAfterCheck";

    /**
     *
     * ******************************* WMS交货单收货信息
     */
    String SEARCH_WMS_RESULT = "searchWmsResult";

    /**
     * *****************************************采购入库
     */

    String PUSH_PURCHASE_INBOUND_DATA = "pushPurchaseInboundData";

    /**
     * *************************************************************************************************送货通知单相关接口(发布前单据)
     */

    String GET_PURCHASE_DELIVERY = "getPurchaseDelivery";

    /**
     * The delivery notice group has two push codes, pushSalePublishDelivery and pushDeliveryData,
     * which are distinct strings.
     */
    String GET_PURCHASE_DELIVERY_DETAIL = "getPurchaseDeliveryDetail";

    String PUSH_SALE_PUBLISH_DELIVERY = "pushSalePublishDelivery";

    String PUSH_DELIVERY_DATA = "pushDeliveryData";

    /**
     * *************************************************************************************************退货单相关接口
     */
    String GET_RETURN_ORDER_DATA = "getReturnOrderData";

    String GET_RETURN_ORDER_DETAIL = "getReturnOrderDetail";

    String PUSH_RETURN_ORDER_DATA = "pushReturnOrderData";

    /**
     * *************************************************************************************************发票
     */
    String GET_PURCHASE_VOUCHER = "getPurchaseVoucher";

    String PUSH_PURCHASE_VOUCHER = "pushPurchaseVoucher";

    /**
     * ********************************************************************************************* 回款单
     */
    String GET_PURCHASE_RECONCILIATION = "getPurchaseReconciliation";

    String PUSH_PURCHASE_RECONCILIATION = "pushPurchaseReconciliation";

    /**
     * ********************************************************************************************* 绩效扣款单
     */
    String GET_PURCHASE_PERFORMANCE_RECONCILIATION = "getPurchasePerformanceReconciliation";

    String PUSH_PURCHASE_PERFORMANCE_RECONCILIATION = "pushPurchasePerformanceReconciliation";

    /**
     *************************************************************************************************未确认应付
     */
    String PUSH_UN_CONFIRM_PAYMENT_APPLY = "pushUnConfirmPaymentApply";

    /**
     * **************************************************************************************************已确认应付
     */
    String PUSH_CONFIRM_PAYMENT_APPLY = "pushConfirmPaymentApply";

    /**
     * **************************************************************************************************付款申请单
     */
    String GET_PAYMENT_APPLY = "getPaymentApply";

    /**
     * The value extends getPaymentApply, so a startsWith check on getPaymentApply would match both
     * codes while equals keeps them apart.
     */
    String GET_PAYMENT_APPLY_RESULT = "getPaymentApplyResult";


    /**
     * ********************************************************************************************
     * 对账单确认
     */
    String GET_PURCHASE_RECONCILIATION_CONFIRMATION = "getPurchaseReconciliationConfirmation";

    String PUSH_PURCHASE_RECONCILIATION_CONFIRMATION = "pushPurchaseReconciliationConfirmation";

    /**
     * *******************************************************************************************
     * 采购返利规则
     */
    String GET_PURCHASE_REBATE_RULE = "getPurchaseRebateRule";

    String PUSH_PURCHASE_REBATE_RULE = "pushPurchaseRebateRule";


    /**
     * ********************************************************************************************
     * 采购返利结算单
     */
    String GET_PURCHASE_REBATE_CALCULATION_SHEET = "getPurchaseRebateCalculationSheet";

    String PUSH_PURCHASE_REBATE_CALCULATION_SHEET = "pushPurchaseRebateCalculationSheet";

    /**
     * *************************************************************************************************基础资料相关
     */
    String GET_UNIT_DATA = "getUnitData";

    String GET_CURRENCY_DATA = "getCurrencyData";

    String GET_PAY_CONDITION_DATA = "getPayConditionData";

    String GET_STOCK_DATA = "getStockData";

    String GET_TAX_RATE_DATA = "getTaxRateData";

    /**
     * PUSH_TAX_RATE_DATA and PUSH_ASSISTANT_DATA are the only push codes in the basic material
     * group; every other value in it starts with get.
     */
    String PUSH_TAX_RATE_DATA = "pushTaxRateData";

    String GET_SETTLEMENT_TYPE_DATA = "getSettlementTypeData";

    String GET_ASSISTANT_DATA = "getAssistantData";

    String GET_ASSISTANT_DATA_DETAIL = "getAssistantDataDetail";

    String PUSH_ASSISTANT_DATA = "pushAssistantData";

    String GET_TRADE_DATA = "getTradeData";

    String GET_SUPPLIER_CLASSIFY = "getSupplierClassify";

    String GET_SUPPLIER_GROUP = "getSupplierGroup";

    String GET_COMPANY_SCALE = "getCompanyScale";

    String GET_COMPANY_NATURE = "getCompanyNature";

    String GET_COMPANY_CLASSIFY = "getCompanyClassify";

    String GET_MANAGEMENT_TYPE = "getManagementType";

    /**
     * The name ends in DATA but the value is getCountryType, and GET_PROVINCIAL_DATA below does
     * the same with getProvincialType, so a text search by the name's words misses these values.
     */
    String GET_COUNTRY_DATA = "getCountryType";

    String GET_PROVINCIAL_DATA = "getProvincialType";
    /**
     * *************************************************************************************************XC接口
     */

    String GET_XC_TOKEN = "getXCToken";

    String GET_XC_ACCOUNT = "getXCAccount";

    /**
     * *************************************************************************************************畅捷通接口
     */

    String GET_CHANJET_TOKEN_BY_PERMANENT_CODE = "getChanjetTokenByPermanentCode";

    /**
     * Every value in this group shares one prefix with GET_CHANJET_EMPINFO under the staff header
     * below, so a startsWith test on that prefix spans both groups.
     */
    String GET_CHANJET_ORG_ACCESS_TOKEN = "getChanjetOrgAccessToken";

    String GET_CHANJET_PERMANENT_AUTH_CODE = "getChanjetPermanentAuthCode"; // 获取permanentAuthCode(永久授权码)

    String GET_CHANJET_APP_ACCESS_TOKEN = "getChanjetAppAccessToken";

    String GET_CHANJET_APP_TICKET = "getChanjetAppTicket";

    /**
     * *************************************************************************************************宜搭相关接口
     */

    String GET_YIDA_ACCESS_TOKEN = "getYiDaAccessToken";

    String GET_YIDA_FORM_DATA = "getYiDaFormData";

    /**
     * *************************************************************************************************获取人员信息
     */
    String GET_CHANJET_EMPINFO = "getChanjetEmpinfo";

    /**
     * *************************************************************************************************钉钉接口
     */
    String DING_TALK_TOKEN = "getDingTalkToken";

    /**
     * The DING_TALK_ names omit the get that most of their values start with; only
     * DING_TALK_CONTRACT_BPM and DING_TALK_PAY_BPM have values without it, beginning directly with
     * the lowercase group name.
     */
    String DING_TALK_USER_ID = "getDingTalkUserId";

    String DING_TALK_USER = "getDingTalkUser";

    String DING_TALK_CONTRACT_BPM = "dingTalkContractBpm";

    String DING_TALK_PAY_BPM = "dingTalkPayBpm";

    String DING_TALK_BPM_INSTANCE = "getDingTalkBpmInstance";
    /**
     * *************************************************************************************************YunDee接口
     */
    String GET_YUNDEE_TOKEN = "getYunDeeToken";

    String GET_YUNDEE_USERINFO = "getYunDeeUserInfo";

    String GET_YUNDEE_ENTERPRISE = "getYunDeeEnterprise";

}
