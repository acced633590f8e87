/*
 * Holds the string key for each business module as constants in one interface, so code can name a
 * module by a shared identifier instead of a bare literal. Every field is implicitly public,
 * static and final, and as compile-time constants their values are copied into the classes that
 * use them, so changing a value means recompiling those classes as well. The values do not follow
 * one spelling: most are camelCase, some use underscores such as notice_type, one starts with a
 * capital letter (SupplierInfoChange), and several differ from their field names, e.g.
 * PURCHASE_RECONCILIATION is reconciliation and DELIVERY_REFUND is refundsDelivery.
 */
package com.selbelor.common.constant;

/**
 * @description: 业务模块常量
 */
public interface BusinessModuleConstant {
    /**
     * 订单
     */
    String ORDER = "order";
    /**
     * 组织
     */
    String ORG = "org";
    /**
     * 调查问卷
     */
    String SURVEY = "survey";
    /**
     * 样品
     */
    String SAMPLE = "sample";
    /***
     * 供应商注册
     */
    String ENTERPRISE = "enterprise";
    /**
     * 询价
     */
    String ENQUIRY = "enquiry";
    /**
     * 发货通知
     */
    String DELIVERY = "delivery";
    /**
     * 交货计划
     */
    String DELIVERY_PLAN = "deliveryPlan";
    /**
     * 退货
     */
    String DELIVERY_REFUND = "refundsDelivery";
    /**
     * 需求池
     */
    String DEMAND_POOL = "demandPool";
    /**
     * 采购申请
     */
    String PURCHASE_RESUEST = "purchaseRequest";
    /**
     * 招标
     */
    String BIDDING = "bidding";

    /**
     * 招标变更
     */
    String BIDDING_CHANGE = "biddingChange";
    /**
     * 竞价
     */
    String EBIDDING = "ebidding";
    /**
     * 价格表
     * */
    String PRICE = "price";

    /**
     * 物流通知单
     */
    String DELIVERY_NOTICE = "deliveryNotice";

    /**
     * 增项成本单
     */
    String ADD_COST = "addCost";

    /**
     * 扣款项成本单
     */
    String DEDUCT_COST = "deductCost";

    /**
     * 对应对账单物料明细单
     */
    String FINANCE_SOA_ITEM = "financeSoaItem";

    /**
     * 对应对账单票据明细单
     */
    String FINANCE_SOA_INVOICE = "financeSoaInvoice";

    /**
     * 票据
     * */
    String INVOICE = "invoice";

    /**
     * 付款申请
     * */
    String PAYMENT_APPLY = "paymentApply";

    /**
     * 合同
     * */
    String CONTRACT = "contract";

    /**
     * 简单合同
     * */
    String CONTRACT_SIMPLE = "contractSimple";

    /**
     * 承诺函
     * */
    String CONTRACT_PROMISE = "contractPromise";

    /**
     * 合同模板
     * */
    String CONTRACT_TEMPLATE = "contractTemplate";

    /**
     * 公告类型
     */
    String NOTICE_TYPE = "notice_type";

    /**
     * 采购标准
     */
    String PURCHASE_STANDARD = "purchase_standard";


    /**
     * 销售标准
     */
    String SALE_STANDARD = "sale_standard";

    /**
     * 采购标准规范
     */
    String PURCHASE_STANDARD_REGULATION = "purchase_standard_regulation";
    /**
     * 物料基础数据
     */
    String MATERIAL = "material";

    /**
     * 物料来源
     */
    String MATERIAL_SOURCE = "materialSource";

    /**
     * BOM
     */
    String BOM = "bom";
    /**
     * 采购辅导
     */
    String PURCHASE_MENTORING = "purchase_mentoring";
    /**
     * 销售辅导
     */
    String SALE_MENTORING = "sale_mentoring";

    /**
     * 基础信息
     */
    String BASE_INFORMATION = "baseInformation";
    /**
     * 供应商整改
     */
    String SALE_RETIFICATION = "saleRetification";
    /**
     * 质量检查
     */
    String QUALITY_CHECK = "qualityCheck";
    /**
     * 产品信息
     */
    String PRODUCT_INFORMATION = "productInformation";

    /**
     * 预算管理
     */
    String BUDGET_MANAGE = "budgetManage";
    /**
     * 预算检查
     */
    String BUDGET_CHECK = "budgetCheck";
    /**
     * 绩效单据
     */
    String PERFORMANCE_DETAIL_REPORT = "performanceDetailReport";
    /**
     * 设备管理
     */
    String MACHINE = "machine";
    /**
     * 模具管理-模号
     */
    String MOULD_NUMBER = "mouldNumber";
    /**
     * 模具管理-模组号
     */
    String MOULD_GROUP_NUMBER = "mouldGroupNumber";
    /**
     * 模具管理-模号转移
     */
    String MOULD_TRANSFER = "mouldTransfer";
    /**
     * 模具管理-模具保养维修
     */
    String MOULD_MAINTAIN = "mouldMaintain";
    /**
     * 模具管理-模具报废销毁
     */
    String MOULD_SCRAPPED = "mouldScrapped";
    /**
     * 供应商主数据
     */
    String SUPPLIER_MASTER_DATA = "supplierMasterData";

    /**
     *采购对账单
     */
    String PURCHASE_RECONCILIATION = "reconciliation";

    /**
     * 销售对账单
     */
    String SALE_RECONCILIATION = "saleReconciliation";

    /**
     * 供应商变更单
     */
    String SUPPLIER_INFO_CHANGE = "SupplierInfoChange";

    /**
     * 需求预测
     */
    String REQUIRE_FORECAST = "requireForecast";

    /**
     * 按订单采购发货通知
     */
    String PURCHASE_DELIVERY_NOTICE_BY_ORDER = "purchaseDeliveryNoticeByOrder";

    /**
     * ECN
     */
    String ECN = "ecn";

    /**
     * 8D报告
     */
    String EIGHT_DISCIPLINES_REPORT = "eightDisciplines";

    /**
     * 供应商认证
     */
    String SUPPLIER_CERTIFICATED_INFO = "supplierCertificatedInfo";

    /**
     * 澄清
     */
    String CLARIFICATION = "clarification";

    /**
     * 辅导策划
     */
    String MENTORING = "mentoring";

    /**
     * SPCN
     */
    String SPCN = "spcn";

    /**
     * 电子签署
     */
    String ESIGN = "esign";

    /**
     * 绩效评估
     */
    String PERFORMANCE_REPORT = "performanceReport";

    /**
     * Key for performance templates, spelled performanceTemplate in camelCase like its neighbour
     * PERFORMANCE_REPORT, whose value is performanceReport; the three performance keys here share
     * the performance prefix and differ only in the word after it.
     */
    String PERFORMANCE_TEMPLATE = "performanceTemplate";

    /**
     * Key for performance norms, spelled performanceNorm; since the value is inlined into every
     * class that reads it, a change only takes effect in those classes once they are rebuilt.
     */
    String PERFORMANCE_NORM = "performanceNorm";

    /**
     * OEM采购申请
     */
    String PURCHASE_OEM_REQUEST = "purchaseOemRequest";

    /**
     * 凭证管理
     */
    String VOUCHER = "voucher";

    /**
     * 供应商绩效-交期准时率
     */
    String PERFORMANCE_REPORT_DELIVERY_RATE = "performanceReportDeliveryRate";

    /**
     * 物料代码
     */
    String MATERIAL_CODE = "materialCode";

    /**
     * 物料关系
     */
    String MATERIAL_RELATION = "materialRelation";

    /**
     * 汇率
     */
    String BP_EXCHANGE_RATE = "bpExchangeRate";

    /**
     * 供应商准入策略
     */
    String SUPPLIER_ACCESS_POLOCY = "supplierAccessPolicy";


    /**
     * 供应商准入
     */
    String SUPPLIER_ACCESS = "supplierAccess";

    /**
     * VMI水线表
     */
    String VMI_WATER_LINE = "vmiWaterLine";

    /**
     * VMI告示板
     */
    String VMI_BOARD = "vmiBoard";

    /**
     * VMI领料单
     */
    String VMI_INVENTORY = "vmiInventory";

    /**
     * 条码管理
     */
    String BARCODE_INFO = "barcodeInfo";

    /**
     * 条码池
     */
    String BARCODE_POOL = "barcodePool";

    /**
     * 送样检查
     */
    String SAMPLE_CHECK = "sampleCheck";

    /**
     * 小批量试产
     */
    String TRIAL_PRODUCTION = "trialProduction";

    /**
     * 首批大货
     */
    String MASS_PROD_HEAD = "massProdHead";

    /**
     * 现场稽查
     */
    String SITE_INSPECTION = "siteInspection";

    /**
     * 供应商邀请码
     */
    String SUPPLIER_INVITE_CODE = "inviteCode";

    /**
     * 检验标准
     */
    String INSPECTION_STANDARD = "inspectionStandard";

    /**
     * 供应商产能
     */
    String PURCHASE_SUPPLIER_CAPACITY = "purchaseSupplierCapacity";

    /**
     * LP管理
     */
    String PURCHASE_LP_MANAGE = "purchaseLpManage";
}
