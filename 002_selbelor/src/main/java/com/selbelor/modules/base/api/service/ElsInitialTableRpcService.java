/*
 * Reads and writes a tenant's first-enable record; selectOne has a variant with an explicit
 * tenantId.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.ElsInitialTableDTO;

/**
 * 首次启用表 rpc接口(base模块)
 */
public interface ElsInitialTableRpcService {

    ElsInitialTableDTO selectOne(String elsAccount);

    ElsInitialTableDTO selectOne(String elsAccount, String tenantId);

    /** 添加或更新 */
    void add(ElsInitialTableDTO dto);
}
