/*
 * Maintains integrated documents and their business data: saving the link between a document and a
 * business record, saving, updating and deleting the data, and reading links back by business id.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.integrated.api.dto.IntegratedBusinessDataDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedDocumentDTO;

import java.util.List;

/**
 * 单据集成(单据关联、单据数据) rpc接口
 */
public interface IntegratedDocumentRpcService {

    void saveIntegratedDocument(IntegratedDocumentDTO dto);

    void saveIntegratedData(IntegratedBusinessDataDTO dto);

    void updateIntegratedData(IntegratedBusinessDataDTO dto);

    /**
     * Deletion takes the deleting account and a reason, not just the document id.
     */
    void deleteIntegratedData(String documentId, String lastUpdateElsAccount, String delReason);

    void saveIntegratedBusinessDataLinks(String documentId, String businessId, String businessType, String elsAccount, String tenantId, String remark);

    IntegratedDocumentDTO getById(String businessId);

    List<IntegratedDocumentDTO> listByIds(List<String> businessIds);

    void updateIntegratedDocumentMain(String documentId, String lastUpdateElsAccount, String tenantId, String remark);

    /**
     * ids is a single String, unlike the List taken by listByIds.
     */
    void delIntegratedDocumentMain(String ids, String lastUpdateElsAccount, String tenantId, String delReason);
}
