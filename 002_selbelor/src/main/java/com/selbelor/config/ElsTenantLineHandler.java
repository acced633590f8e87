/*
 * Newer MyBatis-Plus TenantLineHandler form of the tenant rules: it decides which tables get an
 * els_account condition and supplies the account value to compare against. The constructor loads
 * comma-separated table-name fragments (default purchase_ and sale_) and an exclusion list from
 * the Spring Environment into static lists. Constructing another instance overwrites both lists
 * for every instance. ignoreTable applies those lists for each table. getTenantId resolves the
 * account from TenantContext, falling back to the logged-in user, and fails when neither is
 * available.
 */
package com.selbelor.config;

import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;

import org.springframework.core.env.Environment;

/**
 * @Description:多租户SQL解析处理器(根据前缀：默认对表名包含“purchase_”、“sale_”的数据表进行拦截)
 */
public class ElsTenantLineHandler implements TenantLineHandler {

    /** 多租户前缀*/
    private static List<String> tenantTablePrefix = new ArrayList<>();

    /** 无需租户处理的表*/
    private static List<String> notTenantTable = new ArrayList<>();

    private static final String NOT_TENANT_TABLES = "";

    public ElsTenantLineHandler() {
        // The Environment is pulled from SpringContextUtils, so the application context must
        // already exist before this handler is created.
        Environment env = SpringContextUtils.getBean(Environment.class);

        //获取多租表前缀
        String tenantTablePrefixString = env.getProperty("els.tenant-table-prefix", "purchase_,sale_");
        // Each fragment is kept exactly as configured. A list such as purchase_,sale_ yields two
        // entries that are compared against lowercased table names.
        tenantTablePrefix = Arrays.asList(tenantTablePrefixString.split(","));

        //获取无需多租的表
        String notTenantTableString = env.getProperty("els.not-tenant-table", NOT_TENANT_TABLES);
        notTenantTable = Arrays.asList(notTenantTableString.split(","));
    }

    @Override
    public net.sf.jsqlparser.expression.Expression getTenantId() {
        // TenantContext wins when it holds a value; the login user is read only as a fallback.
        String elsAccount = TenantContext.getTenant();
        if(elsAccount== null){
            LoginUser loginUser = SysUtil.getLoginUser();
            if(null != loginUser){
                elsAccount = loginUser.getElsAccount();
            }
        }
        // Without any account the query cannot be scoped, so ELSBootException stops it instead of
        // sending SQL without a tenant condition.
        if (elsAccount == null) {
            throw new ELSBootException("method getTenantId get elsAccount is null");
        }
        return new StringValue(elsAccount);
    }

    @Override
    public String getTenantIdColumn() {
        return "els_account";
    }

    @Override
    public boolean ignoreTable(String tableName) {
        // 表前缀判断
        for(String prefix : tenantTablePrefix){
            // A table is tenant-scoped when its lowercased name contains any fragment and is not
            // listed as excluded. For example, sale_order_item contains sale_, so false is
            // returned and the condition is applied. An unmatched name returns true after the
            // loop, so it is ignored.
            if(tableName.toLowerCase().contains(prefix)
                    && !notTenantTable.contains(tableName.toLowerCase())){
                return false;
            }
        }
        return true;
    }

    /**
     * 按逗号分隔的多个租户值构造 IN 条件
     *
     */
    private Expression in(String ids) {
        InExpression inExpression = new InExpression();
        inExpression.setLeftExpression(new net.sf.jsqlparser.schema.Column(getTenantIdColumn()));
        net.sf.jsqlparser.expression.operators.relational.ExpressionList itemsList = new ExpressionList();
        List<net.sf.jsqlparser.expression.Expression> inValues = new ArrayList<>(2);
        for (String id : ids.split(",")) {
            inValues.add(new net.sf.jsqlparser.expression.LongValue(id));
        }
        itemsList.setExpressions(inValues);
        inExpression.setRightItemsList(itemsList);
        return inExpression;
    }
}
