/*
 * Changes how the tenant condition is built for each table. If the existing where clause already
 * tests this table's tenant column, the clause is kept unchanged and only its subqueries are
 * processed; otherwise the base parser adds its usual tenant condition. The check walks the clause
 * with a column visitor.
 */
package com.selbelor.config.mybatis;

import com.baomidou.mybatisplus.extension.plugins.tenant.TenantSqlParser;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

/**
 * 多租户 SQL 解析器：where 中已对该表的租户列（els_account）设了条件时不再追加租户条件，
 * 以便按指定账号查询（如查默认账户 100000 的数据）；where 中的子查询仍照常处理。
 */
public class ElsTenantParser extends TenantSqlParser {

    @Override
    protected Expression builderExpression(Expression currentExpression, Table table) {
        // A null where clause holds no tenant test, so it falls through to the base class.
        if (currentExpression != null && hasTenantCondition(currentExpression, table)) {
            // The kept clause is still walked so that its subqueries get their own tenant
            // handling.
            doExpression(currentExpression);
            return currentExpression;
        }
        return super.builderExpression(currentExpression, table);
    }

    /**
     * 条件中是否出现该表的租户列：列不带表名，或表名/别名与该表一致
     */
    private boolean hasTenantCondition(Expression expression, Table table) {
        String tenantColumn = getTenantHandler().getTenantIdColumn();
        // A one-element array lets the anonymous visitor set the result.
        boolean[] found = {false};
        expression.accept(new ExpressionVisitorAdapter() {
            @Override
            public void visit(Column column) {
                if (!tenantColumn.equalsIgnoreCase(column.getColumnName())) {
                    return;
                }
                Table owner = column.getTable();
                // A tenant column with no table qualifier counts as this table's.
                if (owner == null || owner.getName() == null) {
                    found[0] = true;
                    return;
                }
                String ownerName = owner.getName();
                if (ownerName.equalsIgnoreCase(table.getName())
                        || (table.getAlias() != null && ownerName.equalsIgnoreCase(table.getAlias().getName()))) {
                    found[0] = true;
                }
            }
        });
        return found[0];
    }
}
