package com.selbelor.stubs.base;

import com.selbelor.common.api.service.DuplicateRpcService;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the supplier module's duplicate check (Dubbo group "supplier"): counts the account's not-deleted rows of
 * stub_supplier_master whose field has the value.
 */
@DubboService(group = "supplier")
public class SupplierDuplicateStub implements DuplicateRpcService {

    @Autowired
    private StubDb db;

    @Override
    public Boolean checkExist(String tableName, String fieldName, String fieldVal, String elsAccount) {
        if (!"stub_supplier_master".equals(tableName)) {
            throw new IllegalArgumentException("table " + tableName + " is not held by this provider");
        }
        Integer count = db.jdbc().queryForObject("select count(*) from stub_supplier_master where " + TableDictStub.column(fieldName)
                + " = :value and els_account = :account and is_deleted = '0'", StubDb.params("value", fieldVal, "account", elsAccount), Integer.class);
        return count != null && count > 0;
    }
}
