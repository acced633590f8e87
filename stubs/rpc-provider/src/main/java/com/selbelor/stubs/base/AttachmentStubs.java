package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDemandDTO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the base module's attachments: rows of stub_attachment and stub_attachment_demand, side purchase|sale.
 * Sending copies the rows to the other side under the receiving account.
 */
abstract class AttachmentStubs {

    static final String PURCHASE = "purchase";
    static final String SALE = "sale";

    @Autowired
    protected StubDb db;

    <T> List<T> byMainIds(Class<T> type, String table, String side, List<String> mainIds) {
        return mainIds == null || mainIds.isEmpty() ? new java.util.ArrayList<>() : db.list(type, "select * from " + table
                + " where side = :side and head_id in (:ids) order by id", "side", side, "ids", mainIds);
    }

    <T> List<T> byIds(Class<T> type, String table, String side, List<String> ids) {
        return ids == null || ids.isEmpty() ? new java.util.ArrayList<>() : db.list(type, "select * from " + table
                + " where side = :side and id in (:ids) order by id", "side", side, "ids", ids);
    }

    void insert(String table, String side, Object row) {
        db.insert(table, row, "side", side);
    }

    void update(String side, Object row, String id) {
        db.update("delete from stub_attachment where side = :side and id = :id", "side", side, "id", id);
        db.insert("stub_attachment", row, "side", side);
    }

    void delete(String table, String side, String column, Object values) {
        db.update("delete from " + table + " where side = :side and " + column + " in (:values)", "side", side, "values", values);
    }

    /** copies the chosen (or all) attachments of the head to the other side, under the receiving account */
    void send(String from, String to, AttachmentSendDTO send, boolean deleteOld) {
        if (deleteOld) {
            db.update("delete from stub_attachment where side = :to and head_id = :head and els_account = :account",
                    "to", to, "head", send.getHeadId(), "account", send.getToElsAccount());
        }
        List<Map<String, Object>> rows = db.rows("select * from stub_attachment where side = :from and head_id = :head"
                        + (send.getIds() == null || send.getIds().isEmpty() ? "" : " and id in (:ids)") + " order by id",
                "from", from, "head", send.getHeadId(), "ids", send.getIds());
        for (Map<String, Object> row : rows) {
            row.remove("id");
            row.put("side", to);
            row.put("els_account", send.getToElsAccount());
            if (send.getBusinessType() != null) {
                row.put("business_type", send.getBusinessType());
            }
            Object[] pairs = new Object[row.size() * 2];
            int i = 0;
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                pairs[i++] = entry.getKey();
                pairs[i++] = entry.getValue();
            }
            db.insert("stub_attachment", null, pairs);
        }
    }

    static PurchaseAttachmentDemandDTO demand(PurchaseAttachmentDemandDTO d, String headId, String businessType) {
        d.setHeadId(headId);
        d.setBusinessType(businessType);
        return d;
    }

    static PurchaseAttachmentDTO toPurchase(SaleAttachmentDTO s) {
        PurchaseAttachmentDTO p = new PurchaseAttachmentDTO();
        org.springframework.beans.BeanUtils.copyProperties(s, p);
        return p;
    }
}
