/*
 * Stores and sends a purchase document's attachments. Reads go by one main id, several main ids or
 * attachment ids; inserts and updates come single and batched; deletes go by main id or ids, by
 * main id plus business type, or by attachment ids; sendFile and updateSaleFile push them to the
 * sale side.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;

import java.util.List;

/**
 * 采购附件 rpc接口(base模块)
 */
public interface PurchaseAttachmentRpcService {

    List<PurchaseAttachmentDTO> selectByMainId(String mainId);

    List<PurchaseAttachmentDTO> selectByMainIds(List<String> mainIds);

    /** 按附件id取附件(含路径) */
    List<PurchaseAttachmentDTO> listFiles(List<String> ids);

    void insert(PurchaseAttachmentDTO attachment);

    void insertBatchSomeColumn(List<PurchaseAttachmentDTO> list);

    void updateById(PurchaseAttachmentDTO attachment);

    void updateAttachmentBatchById(List<PurchaseAttachmentDTO> list);

    void deleteByMainId(String mainId);

    void deleteByMainIds(List<String> mainIds);

    void deleteByMainIdAndBusinessType(String mainId, String businessType);

    void deleteByBatchId(List<String> ids);

    /** 发送附件, isDeleteOld为true时先删除对方旧附件 */
    void sendFile(AttachmentSendDTO sendDTO, boolean isDeleteOld);

    /** 发送更新附件 */
    void updateSaleFile(AttachmentSendDTO sendDTO);
}
