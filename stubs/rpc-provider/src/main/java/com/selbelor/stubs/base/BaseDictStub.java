package com.selbelor.stubs.base;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of the base module's dictionary service (no group): dictionary items of stub_dict_item, the account's own
 * items before the platform account's (100000). It holds no business tables.
 */
@DubboService
public class BaseDictStub extends TableDictStub {

    @Override
    public String queryDictTextByKey(String dictCode, String key, String elsAccount) {
        return db.jdbc().query("select item_text from stub_dict_item where dict_code = :code and item_value = :value "
                        + "and els_account in (:account, '100000') order by els_account = :account desc",
                StubDb.params("code", dictCode, "value", key, "account", elsAccount),
                rs -> rs.next() ? rs.getString(1) : null);
    }

    @Override
    public String queryDictCodeByText(String dictCode, String text, String elsAccount) {
        return db.jdbc().query("select item_value from stub_dict_item where dict_code = :code and item_text = :text "
                        + "and els_account in (:account, '100000') order by els_account = :account desc",
                StubDb.params("code", dictCode, "text", text, "account", elsAccount),
                rs -> rs.next() ? rs.getString(1) : null);
    }
}
