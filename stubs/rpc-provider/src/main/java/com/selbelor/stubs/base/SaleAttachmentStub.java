package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDTO;
import com.selbelor.modules.base.api.service.SaleAttachmentRpcService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of the base module's sale attachments (stub_attachment, side sale).
 */
@DubboService
public class SaleAttachmentStub extends AttachmentStubs implements SaleAttachmentRpcService {

    @Override
    public List<SaleAttachmentDTO> selectByMainId(String mainId) {
        return byMainIds(SaleAttachmentDTO.class, "stub_attachment", SALE, Collections.singletonList(mainId));
    }

    @Override
    public List<SaleAttachmentDTO> selectByIds(List<String> ids) {
        return byIds(SaleAttachmentDTO.class, "stub_attachment", SALE, ids);
    }

    @Override
    public List<SaleAttachmentDTO> listFiles(List<String> ids) {
        return byIds(SaleAttachmentDTO.class, "stub_attachment", SALE, ids);
    }

    @Override
    public void insert(SaleAttachmentDTO attachment) {
        insert("stub_attachment", SALE, attachment);
    }

    @Override
    public void insertBatchSomeColumn(List<SaleAttachmentDTO> list) {
        list.forEach(this::insert);
    }

    @Override
    public void updateById(SaleAttachmentDTO attachment) {
        update(SALE, attachment, attachment.getId());
    }

    @Override
    public void updateAttachmentBatchById(List<SaleAttachmentDTO> list) {
        list.forEach(this::updateById);
    }

    @Override
    public void deleteByMainId(String mainId) {
        delete("stub_attachment", SALE, "head_id", Collections.singletonList(mainId));
    }

    @Override
    public void sendFile(AttachmentSendDTO sendDTO) {
        send(SALE, PURCHASE, sendDTO, false);
    }

    @Override
    public List<PurchaseAttachmentDTO> toPurchaseAttachment(String mainId) {
        List<PurchaseAttachmentDTO> result = new ArrayList<>();
        for (SaleAttachmentDTO sale : selectByMainId(mainId)) {
            result.add(toPurchase(sale));
        }
        return result;
    }
}
