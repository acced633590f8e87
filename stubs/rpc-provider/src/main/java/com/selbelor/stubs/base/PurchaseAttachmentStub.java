package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.service.PurchaseAttachmentRpcService;

import java.util.Collections;
import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of the base module's purchase attachments (stub_attachment, side purchase).
 */
@DubboService
public class PurchaseAttachmentStub extends AttachmentStubs implements PurchaseAttachmentRpcService {

    @Override
    public List<PurchaseAttachmentDTO> selectByMainId(String mainId) {
        return byMainIds(PurchaseAttachmentDTO.class, "stub_attachment", PURCHASE, Collections.singletonList(mainId));
    }

    @Override
    public List<PurchaseAttachmentDTO> selectByMainIds(List<String> mainIds) {
        return byMainIds(PurchaseAttachmentDTO.class, "stub_attachment", PURCHASE, mainIds);
    }

    @Override
    public List<PurchaseAttachmentDTO> listFiles(List<String> ids) {
        return byIds(PurchaseAttachmentDTO.class, "stub_attachment", PURCHASE, ids);
    }

    @Override
    public void insert(PurchaseAttachmentDTO attachment) {
        insert("stub_attachment", PURCHASE, attachment);
    }

    @Override
    public void insertBatchSomeColumn(List<PurchaseAttachmentDTO> list) {
        list.forEach(this::insert);
    }

    @Override
    public void updateById(PurchaseAttachmentDTO attachment) {
        update(PURCHASE, attachment, attachment.getId());
    }

    @Override
    public void updateAttachmentBatchById(List<PurchaseAttachmentDTO> list) {
        list.forEach(this::updateById);
    }

    @Override
    public void deleteByMainId(String mainId) {
        delete("stub_attachment", PURCHASE, "head_id", Collections.singletonList(mainId));
    }

    @Override
    public void deleteByMainIds(List<String> mainIds) {
        delete("stub_attachment", PURCHASE, "head_id", mainIds);
    }

    @Override
    public void deleteByMainIdAndBusinessType(String mainId, String businessType) {
        db.update("delete from stub_attachment where side = 'purchase' and head_id = :head and business_type = :type", "head", mainId, "type", businessType);
    }

    @Override
    public void deleteByBatchId(List<String> ids) {
        delete("stub_attachment", PURCHASE, "id", ids);
    }

    @Override
    public void sendFile(AttachmentSendDTO sendDTO, boolean isDeleteOld) {
        send(PURCHASE, SALE, sendDTO, isDeleteOld);
    }

    @Override
    public void updateSaleFile(AttachmentSendDTO sendDTO) {
        send(PURCHASE, SALE, sendDTO, true);
    }
}
