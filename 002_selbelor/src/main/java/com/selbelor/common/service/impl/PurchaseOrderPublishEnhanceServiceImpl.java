/*
 * Implements EnhanceService by reporting isEnhance as false and returning null from execute, doing
 * nothing else.
 */
package com.selbelor.common.service.impl;

import com.selbelor.common.service.EnhanceService;

/**
 * <p>
 * 采购订单 服务实现类
 * </p>
 *
 */
public class PurchaseOrderPublishEnhanceServiceImpl implements EnhanceService {

    @Override
    public boolean isEnhance() {
        return false;
    }



    @Override
    public Object execute(Object[] params) {
        return null;
    }

}
