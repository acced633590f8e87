/*
 * Maps the id key of each integrated document type to its business type name, e.g. "orderHeadId"
 * to "order". Each constant holds this pair, and the static lookup walks all fifteen constants to
 * turn a key into its business type.
 */
package com.selbelor.enumerate;

public enum IntegratedBusinessTypeEnum {

    PURCHASE_REQUEST("requestHeadId", "purchaseRequest"),
    BIDDING("biddingHeadId", "bidding"),
    ORDER("orderHeadId", "order"),
    ENQUIRY("inqueryHeadId", "enquiry"),
    EBIDDING("ebiddingHeadId", "ebidding"),
    CONTRACT("contractHeadId", "contract"),
    DELIVERY_NOTICE("deliveryNoticeId", "deliveryNotice"),
    DELIVERY("purchaseDeliveryHeadId", "delivery"),
    DELIVERY_REFUND("refundsDeliveryHeadId", "refundsDelivery"),
    VOUCHER("voucherHeadId", "voucher"),
    PURCHASE_RECONCILIATION("reconciliationId", "reconciliation"),
    ADD_COST("addCostId", "addCost"),
    DEDUCT_COST("deductCostId", "deductCost"),
    INVOICE("invoiceId", "invoice"),
    PAYMENT_APPLY("paymentApplyHeadId", "paymentApply");

    /**
     * 集成单据id
     */
    private final String integratedDocument;
    /**
     * 业务类型
     */
    private final String businessType;

    public String getIntegratedDocument() {
        return integratedDocument;
    }

    public String getBusinessType() {
        return businessType;
    }

    IntegratedBusinessTypeEnum(String integratedDocument, String businessType) {
        this.integratedDocument = integratedDocument;
        this.businessType = businessType;
    }

    /**
     * Linear scan with equals called on the argument, so a null key throws NullPointerException;
     * an unknown key such as "orderId" returns null.
     */
    public static String getBusinessType(String integratedDocument) {
        for (IntegratedBusinessTypeEnum enums : IntegratedBusinessTypeEnum.values()) {
            // Matching is exact and case-sensitive, so "OrderHeadId" finds nothing.
            if (integratedDocument.equals(enums.getIntegratedDocument())) {
                return enums.getBusinessType();
            }
        }
        return null;
    }


}
