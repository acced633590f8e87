package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.PurchaseAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDemandDTO;
import com.selbelor.modules.base.api.service.PurchaseAttachmentDemandRpcService;
import com.selbelor.modules.base.api.service.SaleAttachmentDemandRpcService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.BeanUtils;

/**
 * Stand-in of the base module's attachment demands (stub_attachment_demand, side purchase|sale); sending a purchase
 * demand stores it on the sale side under the mapped head id.
 */
public final class AttachmentDemandStubs {

    private AttachmentDemandStubs() {
    }

    @DubboService
    public static class PurchaseDemandStub extends AttachmentStubs implements PurchaseAttachmentDemandRpcService {

        @Override
        public List<PurchaseAttachmentDemandDTO> selectByMainId(String mainId) {
            return byMainIds(PurchaseAttachmentDemandDTO.class, "stub_attachment_demand", PURCHASE, Collections.singletonList(mainId));
        }

        @Override
        public void insertBatchSomeColumn(List<PurchaseAttachmentDemandDTO> list) {
            list.forEach(d -> insert("stub_attachment_demand", PURCHASE, d));
        }

        @Override
        public void deleteByMainId(String mainId) {
            delete("stub_attachment_demand", PURCHASE, "head_id", Collections.singletonList(mainId));
        }

        @Override
        public void addBatch(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType) {
            demandList.forEach(d -> insert("stub_attachment_demand", PURCHASE, demand(d, headId, businessType)));
        }

        /** idMap: purchase head id -> sale head id */
        @Override
        public void sendDemand(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType, Map<String, String> idMap) {
            for (PurchaseAttachmentDemandDTO d : demandList) {
                SaleAttachmentDemandDTO sale = new SaleAttachmentDemandDTO();
                BeanUtils.copyProperties(d, sale);
                sale.setId(null);
                sale.setBusinessType(businessType);
                sale.setHeadId(idMap != null && idMap.containsKey(headId) ? idMap.get(headId) : headId);
                insert("stub_attachment_demand", SALE, sale);
            }
        }
    }

    @DubboService
    public static class SaleDemandStub extends AttachmentStubs implements SaleAttachmentDemandRpcService {

        @Override
        public List<SaleAttachmentDemandDTO> selectByMainId(String mainId) {
            return byMainIds(SaleAttachmentDemandDTO.class, "stub_attachment_demand", SALE, Collections.singletonList(mainId));
        }

        @Override
        public void insertBatchSomeColumn(List<SaleAttachmentDemandDTO> list) {
            list.forEach(d -> insert("stub_attachment_demand", SALE, d));
        }

        @Override
        public void deleteByMainId(String mainId) {
            delete("stub_attachment_demand", SALE, "head_id", Collections.singletonList(mainId));
        }
    }
}
