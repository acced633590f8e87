/*
 * Stores and sends a sale document's attachments, with the same read, insert, update and delete
 * shape as the purchase-side service, and converts a document's sale attachments into
 * PurchaseAttachmentDTO objects by mainId. Reads go by main id or by attachment ids.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDTO;

import java.util.List;

/**
 * 销售附件 rpc接口(base模块)
 */
public interface SaleAttachmentRpcService {

    List<SaleAttachmentDTO> selectByMainId(String mainId);

    List<SaleAttachmentDTO> selectByIds(List<String> ids);

    /** 按附件id取附件(含路径) */
    List<SaleAttachmentDTO> listFiles(List<String> ids);

    void insert(SaleAttachmentDTO attachment);

    void insertBatchSomeColumn(List<SaleAttachmentDTO> list);

    void updateById(SaleAttachmentDTO attachment);

    void updateAttachmentBatchById(List<SaleAttachmentDTO> list);

    void deleteByMainId(String mainId);

    /** 发送销售附件 */
    void sendFile(AttachmentSendDTO sendDTO);

    /** 销售附件转为采购附件 */
    List<PurchaseAttachmentDTO> toPurchaseAttachment(String mainId);
}
