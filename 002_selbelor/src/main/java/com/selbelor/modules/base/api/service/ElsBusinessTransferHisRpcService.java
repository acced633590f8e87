/*
 * Appends one record of bringing in a sub-account, passed whole as a DTO.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.ElsBusinessTransferHisDTO;

/**
 * 引入子账号记录 rpc接口(base模块)
 */
public interface ElsBusinessTransferHisRpcService {

    void add(ElsBusinessTransferHisDTO dto);
}
