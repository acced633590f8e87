/*
 * Holds four fixed lists of module names, for inquiry, order, finance and contract modules, each
 * returned by its own getter. The lists are instance fields with package access, so a caller needs
 * an instance, and code in the same package can read or replace the fields directly.
 */
package com.selbelor.common.constant;

import java.util.Arrays;
import java.util.List;

public class BusinessTypeForModule {


    /**
     *
     * 获取符合要求的inquiryModules
     */
    List<String> inquiryModules = Arrays.asList("purchaseRequest",
            "enquiry",
            "bidding",
            "ebidding",
            "biddingProject",
            "purchaseLpManage"
    );
    /**
     * Each getter hands out the stored list itself; Arrays.asList gives a fixed-size list, so set
     * changes it for every caller of this instance, while add or remove throws
     * UnsupportedOperationException.
     */
    public List<String> getInquiryModules() {
        return inquiryModules;
    }

    /**
     *
     * 获取符合要求的orderModules
     */
    List<String> orderModules = Arrays.asList("order",
            "deliveryNotice",
            "purchaseDeliveryNoticeByOrder",
            "delivery",
            "refundsDelivery",
            "voucher",
            "deliveryPlan",
            "orderItem",
            "deliveryItem",
            "bookDelivery"
    );
    public List<String> getOrderModules() {
        return orderModules;
    }

    /**
     *
     * 获取符合要求的fianceModules
     */
    List<String> fianceModules = Arrays.asList("reconciliation",
            "performanceReconciliation",
            "invoice",
            "deductCost",
            "addCost",
            "paymentApply"
    );
    public List<String> getFianceModules() {
        return fianceModules;
    }

    /**
     *
     * 获取符合要求的contractModules
     */
    List<String> contractModules = Arrays.asList("contract",
            "contractSimple",
            "contractTemplate",
            "contractPromise",
            "contractAcceptance"
    );
    public List<String> getContractModules() {
        return contractModules;
    }
}
