/*
 * Records business operation history and counts operations per tenant, business type and operation
 * type.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.BusinessOperationHisDTO;

/**
 * 业务操作记录 rpc接口(base模块)
 */
public interface BusinessOperationHisRpcService {

    void saveBusOptHis(BusinessOperationHisDTO dto);

    /** 操作次数 */
    int getOptCount(String elsAccount, String businessType, String operationType);
}
