package com.selbelor.stubs.base;

import com.selbelor.common.api.service.DictRpcService;
import com.selbelor.modules.base.api.dto.DictDTO;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of a module's per-table dictionary service (what DictConfig routes a table to): answers for the stub tables
 * it holds, by reading their columns the way the program's own CommonServiceImpl does (rows of the account that are not
 * deleted, falling back to the platform account 100000). Tables it does not hold are refused.
 */
public abstract class TableDictStub implements DictRpcService {

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]+");

    @Autowired
    protected StubDb db;

    private final Set<String> tables;

    protected TableDictStub(String... tables) {
        this.tables = new HashSet<>(Arrays.asList(tables));
    }

    protected String table(String table) {
        if (!tables.contains(table)) {
            throw new IllegalArgumentException("table " + table + " is not held by this provider");
        }
        return table;
    }

    static String column(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("bad column " + name);
        }
        return name;
    }

    static String filter(String filterSql) {
        if (filterSql != null && filterSql.contains(";")) {
            throw new IllegalArgumentException("bad filter " + filterSql);
        }
        return filterSql == null || filterSql.trim().isEmpty() ? "1 = 1" : filterSql;
    }

    /** rows of the account, else of the platform account */
    private <T> List<T> query(String select, String filterSql, String elsAccount, Class<T> type) {
        return StubDb.ownOrPlatform(elsAccount, account -> db.list(type, select + " where (" + filter(filterSql) + ") and is_deleted = '0' "
                + "and els_account = :account", "account", account));
    }

    @Override
    public String queryDictTextByKey(String dictCode, String key, String elsAccount) {
        throw new IllegalArgumentException("dictionary " + dictCode + " is not held by this provider");
    }

    @Override
    public String queryTableDictTextByFilterSql(String table, String text, String code, String filterSql, String elsAccount, String tenantId) {
        List<DictDTO> rows = queryTableDictListByFilterSql(table, text, code, filterSql, elsAccount);
        return rows.isEmpty() ? null : rows.get(0).getText();
    }

    @Override
    public List<DictDTO> queryTableDictListByFilterSql(String table, String text, String code, String filterSql, String elsAccount) {
        return query("select " + column(text) + " as text, " + column(code) + " as value from " + table(table), filterSql, elsAccount, DictDTO.class);
    }

    @Override
    public String queryTableDictItemsByValue(String tableName, String text, String code, String value, String filterSql, String elsAccount) {
        String valueFilter = value == null ? filter(filterSql) : "(" + filter(filterSql) + ") and " + column(text) + " = '" + value.replace("'", "''") + "'";
        List<String> rows = query("select " + column(code) + " from " + table(tableName), valueFilter, elsAccount, String.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** the program's facade passes (table, text column, filter, account) */
    @Override
    public String queryTableDictTextByFilterSqlForExcel(String table, String text, String filterSql, String elsAccount) {
        List<String> rows = query("select " + column(text) + " from " + table(table), filterSql, elsAccount, String.class);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
