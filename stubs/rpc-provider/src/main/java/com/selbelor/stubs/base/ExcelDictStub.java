package com.selbelor.stubs.base;

import com.selbelor.common.excel.rpc.service.ExcelInvokeDictRpcService;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the base module's dictionary lookups for Excel: without a table the dictionary items of stub_dict_item,
 * with a table (the stub tables of the other stand-ins) that table's columns. The account is the caller's
 * "els_account" attachment, else the platform account 100000.
 */
@DubboService
public class ExcelDictStub implements ExcelInvokeDictRpcService {

    @Autowired
    private StubDb db;

    private List<Map<String, Object>> pairs(String table, String valueField, String textField, String condition) {
        if (table == null || table.isEmpty()) {
            String sql = "select item_text as text, item_value as value from stub_dict_item where dict_code = :code and els_account = :account order by sort_order";
            return StubDb.ownOrPlatform(StubDb.callerAccount(), account -> db.rows(sql, "code", valueField, "account", account));
        }
        if (!table.startsWith("stub_")) {
            throw new IllegalArgumentException("table " + table + " is not held by this provider");
        }
        return db.rows("select " + TableDictStub.column(textField) + " as text, " + TableDictStub.column(valueField) + " as value from "
                + TableDictStub.column(table) + " where " + TableDictStub.filter(condition));
    }

    /** text of the item whose value is condition (table empty: text is the dictionary code) */
    @Override
    public String queryDictTextByKey(String table, String text, String condition) {
        if (table == null || table.isEmpty()) {
            for (Map<String, Object> row : pairs(null, text, null, null)) {
                if (String.valueOf(row.get("value")).equals(condition)) {
                    return (String) row.get("text");
                }
            }
            return null;
        }
        List<Map<String, Object>> rows = db.rows("select " + TableDictStub.column(text) + " as text from " + TableDictStub.column(table)
                + " where " + TableDictStub.filter(condition));
        return rows.isEmpty() ? null : (String) rows.get(0).get("text");
    }

    /** "text_value" pairs; the program passes (table, dictionary code or value column, text column) */
    @Override
    public String[] autoPoiQueryDict(String table, String text, String condition) {
        List<Map<String, Object>> rows = pairs(table, text, condition, null);
        String[] result = new String[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i).get("text") + "_" + rows.get(i).get("value");
        }
        return result;
    }
}
