/*
 * Manages a purchase document's attachment demands by mainId: select, batch insert and delete,
 * plus addBatch to attach a list to a header of a business type and sendDemand to pass them to the
 * sale side.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.PurchaseAttachmentDemandDTO;

import java.util.List;
import java.util.Map;

/**
 * 采购附件需求 rpc接口(base模块)
 */
public interface PurchaseAttachmentDemandRpcService {

    List<PurchaseAttachmentDemandDTO> selectByMainId(String mainId);

    void insertBatchSomeColumn(List<PurchaseAttachmentDemandDTO> list);

    void deleteByMainId(String mainId);

    /** 批量添加附件需求 */
    void addBatch(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType);

    /** 发送附件需求给销售方, idMap为主键映射 */
    void sendDemand(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType, Map<String, String> idMap);
}
