/*
 * Selects, batch inserts and deletes a sale document's attachment demands; select and delete are
 * keyed by mainId.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.SaleAttachmentDemandDTO;

import java.util.List;

/**
 * 销售附件需求 rpc接口(base模块)
 */
public interface SaleAttachmentDemandRpcService {

    List<SaleAttachmentDemandDTO> selectByMainId(String mainId);

    void insertBatchSomeColumn(List<SaleAttachmentDemandDTO> list);

    void deleteByMainId(String mainId);
}
