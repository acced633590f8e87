/*
 * Implements EnhanceService with executeBefore and executeAfter left empty, so calling either one
 * has no effect.
 */
package com.selbelor.common.service.impl;

import com.selbelor.common.service.EnhanceService;

/**
 * <p>
 * 采购询价单 服务实现类
 * </p>
 *
 */
public class PurchaseEnquiryPublishEnhanceServiceImpl implements EnhanceService {

    @Override
    public void executeBefore(Object[] params) {

    }

    @Override
    public void executeAfter(Object[] params, Object result) {

    }

}
