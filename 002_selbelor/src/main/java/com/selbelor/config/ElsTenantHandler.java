/*
 * Tells MyBatis-Plus tenant SQL rewriting which tables get a tenant condition and which tenant
 * value to use. The constructor reads comma-separated table-name fragments (default purchase_ and
 * sale_) and an exclusion list from the Spring Environment into static lists, so each new instance
 * replaces them for all instances. doTableFilter checks those lists for each table. getTenantId
 * takes the account from TenantContext or the logged-in user, and it is applied to the els_account
 * column.
 */
package com.selbelor.config;

import com.baomidou.mybatisplus.extension.plugins.tenant.TenantHandler;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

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
public class ElsTenantHandler implements TenantHandler{

	/** 多租户前缀*/
	private static List<String> tenantTablePrefix = new ArrayList<>();

	/** 无需租户处理的表*/
	private static List<String> notTenantTable = new ArrayList<>();

	private static final String NOT_TENANT_TABLES = "";
    
    public ElsTenantHandler() {
        // Spring must already be running when this is constructed, since the Environment is
        // fetched from SpringContextUtils.
        Environment env = SpringContextUtils.getBean(Environment.class);

        //获取多租表前缀
		String tenantTablePrefixString = env.getProperty("els.tenant-table-prefix", "purchase_,sale_");
		tenantTablePrefix = Arrays.asList(tenantTablePrefixString.split(","));

        //获取无需多租的表
        String notTenantTableString = env.getProperty("els.not-tenant-table", NOT_TENANT_TABLES);
        notTenantTable = Arrays.asList(notTenantTableString.split(","));
    }
    
	@Override
	public Expression getTenantId(boolean select) {
		// An explicit TenantContext value takes priority; the login user is only consulted when it
		// is null.
		String elsAccount = TenantContext.getTenant();
		if(elsAccount== null){
			LoginUser loginUser = SysUtil.getLoginUser();
            if(null != loginUser){
                elsAccount = loginUser.getElsAccount();
            }
		}
		// When neither source gives an account, requireNonNull throws a NullPointerException with
		// this message, so no SQL is built.
		return new StringValue(Objects.requireNonNull(elsAccount, "没有租户：TenantContext 中没有租户，也没有登录用户"));
	}
	
	@Override
	public String getTenantIdColumn() {
		return "els_account";
	}
	
	@Override
	public boolean doTableFilter(String tableName) {
		// 表前缀判断
		for(String prefix : tenantTablePrefix){
			// Matching looks for the fragment anywhere in the lowercased name. For example,
			// purchase_order contains purchase_ and is not excluded, so the method returns false
			// and the tenant condition is added. A table matching no fragment returns true and
			// stays unfiltered.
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
		inExpression.setLeftExpression(new Column(getTenantIdColumn()));
		ExpressionList itemsList = new ExpressionList();
		List<Expression> inValues = new ArrayList<>(2);
		for (String id : ids.split(",")) {
			inValues.add(new LongValue(id));
		}
		itemsList.setExpressions(inValues);
		inExpression.setRightItemsList(itemsList);
		return inExpression;
	}

}
