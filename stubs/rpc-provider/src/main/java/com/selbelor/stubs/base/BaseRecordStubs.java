package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.BusinessOperationHisDTO;
import com.selbelor.modules.base.api.dto.ElsBusinessTransferHisDTO;
import com.selbelor.modules.base.api.dto.ElsInitialTableDTO;
import com.selbelor.modules.base.api.dto.UserColumnDefineDTO;
import com.selbelor.modules.base.api.service.BusinessOperationHisRpcService;
import com.selbelor.modules.base.api.service.ElsBusinessTransferHisRpcService;
import com.selbelor.modules.base.api.service.ElsInitialTableRpcService;
import com.selbelor.modules.base.api.service.UserColumnRpcService;
import com.selbelor.modules.integrated.api.dto.IntegratedBusinessDataDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedDocumentDTO;
import com.selbelor.modules.base.api.service.IntegratedDocumentRpcService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-ins of the base module's smaller record services: business operation history, sub-account transfer history,
 * first-use table, integrated documents/data (stored as sent, read back) and user column definitions (seed).
 */
public final class BaseRecordStubs {

    private BaseRecordStubs() {
    }

    @DubboService
    public static class BusinessOperationHisStub implements BusinessOperationHisRpcService {
        @Autowired
        private StubDb db;

        @Override
        public void saveBusOptHis(BusinessOperationHisDTO dto) {
            db.insert("stub_business_operation_his", dto);
        }

        @Override
        public int getOptCount(String elsAccount, String businessType, String operationType) {
            return db.jdbc().queryForObject("select count(*) from stub_business_operation_his where els_account = :account "
                    + "and business_type = :type and operation_type = :op", StubDb.params("account", elsAccount, "type", businessType, "op", operationType), Integer.class);
        }
    }

    @DubboService
    public static class TransferHisStub implements ElsBusinessTransferHisRpcService {
        @Autowired
        private StubDb db;

        @Override
        public void add(ElsBusinessTransferHisDTO dto) {
            db.insert("stub_transfer_his", dto);
        }
    }

    @DubboService
    public static class InitialTableStub implements ElsInitialTableRpcService {
        @Autowired
        private StubDb db;

        @Override
        public ElsInitialTableDTO selectOne(String elsAccount) {
            return db.one(ElsInitialTableDTO.class, "select * from stub_initial_table where els_account = :account or relation_id = :account",
                    "account", elsAccount);
        }

        @Override
        public ElsInitialTableDTO selectOne(String elsAccount, String tenantId) {
            return db.one(ElsInitialTableDTO.class, "select * from stub_initial_table where els_account = :account and tenant_id = :tenant",
                    "account", elsAccount, "tenant", tenantId);
        }

        @Override
        public void add(ElsInitialTableDTO dto) {
            db.update("delete from stub_initial_table where id = :id or (els_account = :account and relation_id = :relation)",
                    "id", dto.getId(), "account", dto.getElsAccount(), "relation", dto.getRelationId());
            db.insert("stub_initial_table", dto);
        }
    }

    @DubboService
    public static class UserColumnStub implements UserColumnRpcService {
        @Autowired
        private StubDb db;

        @Override
        public List<UserColumnDefineDTO> getUserColumnDefine(String userId, String tableCode) {
            return db.list(UserColumnDefineDTO.class, "select * from stub_user_column where user_id = :user and table_code = :table order by sort",
                    "user", userId, "table", tableCode);
        }
    }

    @DubboService
    public static class IntegratedDocumentStub implements IntegratedDocumentRpcService {
        @Autowired
        private StubDb db;

        @Override
        public void saveIntegratedDocument(IntegratedDocumentDTO dto) {
            db.insert("stub_integrated_document", dto);
        }

        @Override
        public void saveIntegratedData(IntegratedBusinessDataDTO dto) {
            db.insert("stub_integrated_data", dto);
        }

        @Override
        public void updateIntegratedData(IntegratedBusinessDataDTO dto) {
            db.update("update stub_integrated_data set data_json = :json, business_data_type = coalesce(:dataType, business_data_type) "
                    + "where business_id = :business and integrated_id = :integrated", "json", dto.getDataJson(), "dataType", dto.getBusinessDataType(),
                    "business", dto.getBusinessId(), "integrated", dto.getIntegratedId());
        }

        @Override
        public void deleteIntegratedData(String documentId, String lastUpdateElsAccount, String delReason) {
            db.update("update stub_integrated_data set deleted = '1', last_update_els_account = :account, del_reason = :reason "
                    + "where integrated_id = :doc", "account", lastUpdateElsAccount, "reason", delReason, "doc", documentId);
        }

        @Override
        public void saveIntegratedBusinessDataLinks(String documentId, String businessId, String businessType, String elsAccount, String tenantId, String remark) {
            db.insert("stub_integrated_document", null, "document_id", documentId, "business_id", businessId, "business_type", businessType,
                    "els_account", elsAccount, "tenant_id", tenantId, "remark", remark);
        }

        @Override
        public IntegratedDocumentDTO getById(String businessId) {
            return db.one(IntegratedDocumentDTO.class, "select * from stub_integrated_document where (id = :id or business_id = :id) and deleted = '0'",
                    "id", businessId);
        }

        @Override
        public List<IntegratedDocumentDTO> listByIds(List<String> businessIds) {
            return businessIds == null || businessIds.isEmpty() ? new ArrayList<>() : db.list(IntegratedDocumentDTO.class,
                    "select * from stub_integrated_document where (id in (:ids) or business_id in (:ids)) and deleted = '0'", "ids", businessIds);
        }

        @Override
        public void updateIntegratedDocumentMain(String documentId, String lastUpdateElsAccount, String tenantId, String remark) {
            db.update("update stub_integrated_document set last_update_els_account = :account, remark = :remark where document_id = :doc "
                    + "and (:tenant is null or tenant_id = :tenant)", "account", lastUpdateElsAccount, "remark", remark, "doc", documentId, "tenant", tenantId);
        }

        /** ids: comma-separated document ids */
        @Override
        public void delIntegratedDocumentMain(String ids, String lastUpdateElsAccount, String tenantId, String delReason) {
            db.update("update stub_integrated_document set deleted = '1', last_update_els_account = :account, del_reason = :reason "
                    + "where document_id in (:ids)", "account", lastUpdateElsAccount, "reason", delReason, "ids", Arrays.asList(ids.split(",")));
        }
    }
}
