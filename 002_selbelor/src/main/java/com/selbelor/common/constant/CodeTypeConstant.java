/*
 * Holds the string keys for code types, one public constant for each kind of record or document
 * number. As interface fields, all of them are implicitly public, static and final. Each is a
 * compile-time constant that the Java compiler copies into any class that uses it, so changing a
 * value means those classes must be recompiled. Values are case-sensitive and share no single
 * format: most begin with "srm" and end in "Number", but some do neither. The type has no methods
 * and only gives names to these literals.
 */
package com.selbelor.common.constant;

public interface CodeTypeConstant {
	/**
	 * This is a prefix of the three "accessMgmt..." values, so comparisons must use the whole
	 * string.
	 */
	public static final String SUPPLIER_ACCESS_NUMBER = "access";
	/**
	 * The values work as keys only when compared as exact strings, so a new constant needs a
	 * string not already used here; two names holding one value could not be told apart.
	 */
	public static final String PURCHASE_REQUEST_NUMBER = "srmPurchaseRequestNumber";
	public static final String SAMPLE_NUMBER = "srmSampleNumber";
	public static final String ENQUIRY_NUMBER = "srmEnquiryNumber";
	/**
	 * No other value here starts with "srmPo", because the other "srmP" keys go on with "urchase",
	 * "rice" or "erformance". A prefix test on this value therefore matches only itself.
	 */
	public static final String PURCHASE_ORDER = "srmPo";
	public static final String DELIVERY_NUMBER = "srmDeliveryNumber";
	public static final String VOUCHER_NUMBER = "srmVoucherNumber";
	public static final String DELIVERY_REFUND_NUMBER = "srmDeliveryRefundNumber";
	public static final String DELIVERY_NOTICE_NUMBER = "srmDeliveryNoticeNumber";
	public static final String EBIDDING_NUMBER = "srmEbiddingNumber";
	public static final String BIDDING_NUMBER = "srmBiddingNumber";
	public static final String BIDDING_PROJECT_NUMBER = "srmBiddingProjectNumber";
	public static final String BIDDING_CHANGE_NUMBER = "srmBiddingChangeNumber";
	public static final String CONTRACT_TEMP_NUMBER = "srmContractTempNumber";
	public static final String CONTRACT_NUMBER = "srmContractNumber";
	/**
	 * The value has no "Number" ending, unlike the constant name, so refer to it through the
	 * constant rather than typing the string again.
	 */
	public static final String CONTRACT_PROMISE_NUMBER = "srmContractPromise";
	/**
	 * The constant name and the value are spelled differently, so a text search for the stored key
	 * has to use the value as written here.
	 */
	public static final String TRACTICS_NUMBER = "srmTacticsNumber";
	public static final String MATERIAL_NUMBER = "srmMaterialNumber";
	public static final String SURVEY_NUMBER = "srmSurveyNumber";
	public static final String SURVEY_TEMPLATE_NUMBER = "srmSurveyTemplateNumber";
	public static final String PRICE_NUMBER = "srmPriceNumber";
	/**
	 * The value ends in "No" rather than "Number", so it does not match a lookup that assumes the
	 * "Number" ending.
	 */
	public static final String NOTICE_NO_GENERATOR = "srmNoticeNo";
	/**
	 * From here on, several values have no "srm" prefix, so checking for that prefix cannot tell
	 * whether a string is one of these keys.
	 */
	public static final String MATERIAL_SOURCE_NUMBER = "materialSourceNumber";
	/**
	 * The value's spelling differs from the constant name; any match against it must use the value
	 * as written here.
	 */
	public static final String SUPPLIER_STANDARD_REGULATION = "standardRagulation";
	public static final String PURCHASE_STANDARD_NUMBER = "purchaseStandardNumber";
	public static final String DEDUCT_COST_NUMBER = "srmDeductCostNumber";
	public static final String ADD_COST_NUMBER = "srmAddCostNumber";
	public static final String BIDDING_REGULATION_NUMBER = "biddingRegulationNumber";
	public static final String MENTORING_NUMBER = "mentoringNumber";
	public static final String CLARIFICATION_NUMBER = "clarificationNumber";
	public static final String BIDDING_EVALUATION_TEMPLATE = "biddingEvaluationTemplate";
		
	public static final String QUALIFICATION_REVIEW = "qualificationReview";
	/**
	 * The value is the single word "reconciliation". The other reconciliation keys end in
	 * "Reconciliation" with a capital R, so a case-insensitive suffix test would match all of
	 * them, not just this one.
	 */
	public static final String PURCHASE_RECONCILIATION = "reconciliation";
	public static final String PURCHASE_PERFORMANCE_RECONCILIATION = "performanceReconciliation";
	public static final String SALE_RECONCILIATION = "saleReconciliation";
	public static final String SALE_PERFORMANCE_RECONCILIATION = "salePerformanceReconciliation";	
	/**
	 * The name includes FINANCE but the value does not. This key and the next differ only in
	 * "Confirmation" versus "Reconciliation".
	 */
	public static final String SRM_FINANCE_CONFIRMATION_CONFIG = "srmConfirmationConfigNumber";
	public static final String SRM_FINANCE_RECONCILIATION_CONFIG = "srmReconciliationConfigNumber";
	public static final String INVOICE_NUMBER = "invoiceNumber";
	public static final String NORM_NUMBER = "srmNormNumber";
	/**
	 * The value leaves out the "Payment" part of the constant name and keeps only
	 * "srmApplyNumber".
	 */
	public static final String PAYMENT_APPLY_NUMBER = "srmApplyNumber";
		
	/**
	 * The keys from here to the product group mix "srm" and plain forms, so neither form can be
	 * relied on when adding a neighbour.
	 */
	public static final String ASSESS_TEMPLATE_NUMBER = "assessTemplateNumber";
	public static final String ASSESSMENT_FORM_NUMBER = "srmAssessmentFormNumber";
	public static final String PERFORMANCE_REPORT_NUMBER = "srmPerformanceReportNumber";
	public static final String CHECK_NUMBER = "srmCheckNumber";
	public static final String SALE_RETIFICATION = "saleRetification";
	/**
	 * Each of the next five product keys begins with this value, so a prefix match on it would hit
	 * all six; compare whole strings.
	 */
	public static final String PURCHASE_PRODUCT = "srmPurchaseProduct";
	public static final String PRODUCT_ATTRIBUTE = "srmPurchaseProductAttribute";
	public static final String PRODUCT_CATALOG = "srmPurchaseProductCatalog";
	public static final String PRODUCT_IMAGE = "srmPurchaseProductImage";
	public static final String PRODUCT_INVENTORY = "srmPurchaseProductInventory";
	public static final String PRODUCT_SPEC = "srmPurchaseProductSpec";
	/**
	 * This value starts with "srmPurchase" but not with "srmPurchaseProduct", so it sits outside
	 * the product prefix group described above.
	 */
	public static final String PURCHASE_USER_CART = "srmPurchaseUserCart";
	public static final String BUDGET_NUMBER = "srmBudgetNumber";
	/**
	 * The value has no "srm" prefix and no "Number" ending, and its wording does not follow the
	 * constant name.
	 */
	public static final String EIGHT_REPORT = "eightDisciplines";
	public static final String SAMPLE_CHECK_NUMBER = "srmSampleCheckNumber";
	public static final String SAMPLE_CHECK_PROJECT_NUMBER = "srmSampleCheckProjectNumber";
	public static final String SAMPLE_TRACK_NUMBER = "srmSampleTrackNumber";
	public static final String MASS_PROD_DOC_NUMBER = "srmMassProdDocNumber";
	public static final String MASS_PROD_SAMPLE_CHECK_NUMBER = "srmMassProdSampleCheckNumber";
	public static final String FORECAST_WHITELIST_NUMBER = "srmForecastWhitelistNumber";
	public static final String FORECAST_DETAIL_NUMBER = "srmForecastDetailNumber";
	public static final String REQUIRE_FORECAST = "srmRequireForecastNumber";

	/**
	 * The trial production, change and signing keys below all start with "srm". Several of them
	 * use upper-case letters in the middle, and these matter when the strings are compared.
	 */
	public static final String TRIAL_PRODUCTION_NUMBER = "srmTrialProdNumber";
	public static final String ECN_NUMBER = "srmECNNumber";
	/**
	 * The value ends in "Nuber", not "Number"; lookups only find it with exactly this spelling.
	 */
	public static final String SPCN_NUMBER = "srmSPCNNuber";
	public static final String ESIGN_NUMBER = "srmEsignNumber";
	/**
	 * "srmEsignNumber" is not a prefix of this value, because "V3" comes before "Number", so a
	 * prefix test on either of the two signing keys does not match the other.
	 */
	public static final String ESIGNV3_NUMBER = "srmEsignV3Number";
	public static final String CL_SIGN_NUMBER = "srmClSignNumber";

	/**
	 * The barcode keys share "srmBarcode", but none of them is a prefix of another, because each
	 * name part comes straight before "Number".
	 */
	public static final String MASS_PROD_PPAP_NUMBER = "srmMassProdPpapNumber";
	public static final String BARCODE_ATTR_NUMBER = "srmBarcodeAttrNumber";
	public static final String BARCODE_RULE_NUMBER = "srmBarcodeRuleNumber";
	public static final String BARCODE_PARAM_NUMBER = "srmBarcodeParamNumber";
	public static final String BARCODE_SHORTCODE_NUMBER = "srmBarcodeShortCodeNumber";
	public static final String BARCODE_INFO_NUMBER = "srmBarcodeInfoNumber";
	public static final String BARCODE_LEVEL_NUMBER = "srmBarcodeLevelNumber";	
	public static final String PURCHASE_OEM_REQUEST = "purchaseOemRequest";
	public static final String INSPECTION_STANDARD_NUMBER = "inspectionStandardNumber";
	public static final String SITE_INSPECTION_NUMBER = "siteInspectionNumber";
	public static final String BARCODE_TEMPLATE_NUMBER = "srmBarcodeTemplateNumber";
	public static final String BARCODE_PRINT_NUMBER = "srmBarcodePrintNumber";
	public static final String SEARCH_SOURCE_CONFIG_NUMBER="searchSourceConfigNumber";
	public static final String EXCHANGE_RATE = "srmExchangeRate";
	public static final String PURCHASE_SUPPLIER_CAPACITY = "purchaseSupplierCapacity";
	public static final String PURCHASE_LP_MANAGE = "purchaseLpManage";
	/**
	 * All three keys start with "accessMgmt". "accessMgmtNumber" is not a prefix of the other two,
	 * because they go on with "Strategy" or "Quareview" before "Number".
	 */
	public static final String ACCESS_MGMT_STRATEGY_NUMBER = "accessMgmtStrategyNumber";
	public static final String ACCESS_MGMT_QUAREVIEW_NUMBER = "accessMgmtQuareviewNumber";
	public static final String ACCESS_MGMT_NUMBER = "accessMgmtNumber";
	/**
	 * The value leaves out the "purchase" part of the name and starts with "tender", like most
	 * keys in this block. SUBPACKAGE_NUMBER below does not start with "tender".
	 */
	public static final String PURCHASE_TENDER_PROJECT_NUMBER = "tenderProjectNumber";
	public static final String TENDER_PROCESS_NODE_NUMBER = "tenderProcessNodeNumber";
	public static final String SUBPACKAGE_NUMBER = "subpackageNumber";
	public static final String TENDER_PROCESSMODEL_NUMBER = "tenderProcessModelNumber";
	/**
	 * The constant name repeats TENDER, but the value has "tender" only once.
	 */
	public static final String TENDER_TENDER_EVALUATION_REGULATION_NUMBER = "tenderEvaluationRegulationNumber";
	public static final String TENDER_EVALUATION_TEMPLATE_NUMBER = "tenderEvaluationTemplateNumber";
	public static final String TENDER_PROJECT_APPROVAL_NUMBER = "tenderProjectApprovalNumber";
	public static final String TENDER_NOTICE_NUMBER = "tenderNoticeNumber";
	public static final String TENDER_CHANGE_NOTICE_NUMBER = "tenderChangeNoticeNumber";
	public static final String TENDER_PUBLICITY_NUMBER = "tenderPublicityNumber";
	public static final String TENDER_WINNING_AFFIRM_NUMBER = "tenderWinningAffirmNumber";
	public static final String TENDER_JURY_NUMBER = "tenderJuryNumber";
	public static final String TENDER_PROJECT_MARGIN_NUMBER = "tenderProjectMarginNumber";
	public static final String TENDER_TEMPLATE_LIBRARY_NUMBER = "tenderTemplateLibraryNumber";
	public static final String PURCHASE_ORDER_PROGRESS_TEMPLATE = "purchaseOrderProgressTemplate";
	/**
	 * The three pool keys share "pool", and none of them is a prefix of another.
	 */
	public static final String POOL_ORDER_NUMBER = "poolOrderNumber";
	public static final String INFORMATION_RECORDS_REQUEST = "informationRecordsRequest";
	public static final String POOL_MARK = "poolMark";
	public static final String POOL_RECONCILIATION = "poolReconciliation";
	public static final String TENDER_ATTACHMENT_NUMBER = "tenderAttachmentNumber";
	public static final String TENDER_AFFIRM_NOTICE_NUMBER = "tenderAffirmNoticeNumber";
	public static final String BOM_NUMBER= "bomNumber";
	public static final String TENDER_TERMINATE_NUMBER = "tenderTerminateNumber";
	public static final String TENDER_AGAIN_SUBPACKAGE_NUMBER = "tenderAgainSubpackageNumber";
	public static final String PREPARED_BY_NUMBER = "preparedByNumber";
	public static final String SALE_PREPARED_BY_NUMBER = "salePreparedByNumber";
	public static final String PURCHASE_BASE_MATERIAL_PRICE_NUMBER = "purchaseBaseMaterialPriceNumber";
	public static final String PURCHASE_PROCESSING_PROCEDURE_PRICE_NUMBER = "purchaseProcessingProcedurePriceNumber";
	public static final String PURCHASE_MANAGEMENT_CLASSIFY_NUMBER = "purchaseManagementClassifyNumber";
	public static final String PURCHASE_PRICE_EVALUATION_STANDARD_HEAD_NUMBER = "purchasePriceEvaluationStandardHeadNumber";
	public static final String PURCHASE_PRICE_EVALUATION_MANAGE_HEAD_NUMBER = "purchasePriceEvaluationManageHeadNumber";
	public static final String PURCHASE_BOOK_DELIVERY = "purchaseBookDeliveryNumber";
	public static final String PURCHASE_REBATE_RULE_NUMBER = "purchaseRebateRuleNumber";
	public static final String PURCHASE_REBATE_CALCULATION_SHEET_NUMBER = "purchaseRebateCalculationSheetNumber";
	public static final String ELS_INSPECTION_PLAN_NUMBER = "elsInspectionPlanNumber";
	public static final String PURCHASE_BOOK_VISIT_NUMBER = "purchaseBookVisitNumber";
	public static final String SALE_BOOK_VISIT_NUMBER = "saleBookVisitNumber";
	/**
	 * The value matches the constant name's spelling, including "Procotol", and it must be kept
	 * exactly as written.
	 */
	public static final String QUOTA_PROCOTOL = "quotaProcotol";
	public static final String ORDER_ADD_COST_NUMBER = "orderAddCostNumber";
	/**
	 * This value and "srmPerformanceReportNumber" both start with "srmPerformance", but neither is
	 * a prefix of the other, because "Manage" comes before "Report" here.
	 */
	public static final String PERFORMANCE_MANAGE_REPORT_NUMBER = "srmPerformanceManageReportNumber";
}
