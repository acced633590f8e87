/*
 * Sets up MyBatis-Plus for the scanned mapper packages. One interceptor bean handles pagination
 * and hands statements to a tenant SQL parser, while a second bean adds optimistic locking and
 * row-level data permission. A filter decides for each statement whether the tenant parser is
 * skipped, checking the mapped statement id first and then the SQL's leading keyword. The SQL
 * injector and the audit field handler are also exposed as beans.
 */
package com.selbelor.config;

import com.baomidou.mybatisplus.core.parser.ISqlParser;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.DataPermissionInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.tenant.TenantSqlParser;
import com.selbelor.config.mybatis.DbMetaHandler;
import com.selbelor.config.mybatis.ElsTenantParser;
import com.selbelor.config.mybatis.MybatisInjector;
import com.selbelor.modules.handler.MyDataPermissionHandler;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan({"com.selbelor.modules.**.mapper*", "com.selbelor.**.mapper*"})
public class MybatisPlusConfig {
    // Lower-case statement prefixes, filled once in the static block; a statement starting with
    // one of them skips the tenant parser, while any other statement, such as a select, still goes
    // through it.
    private static final List<String> KEYWORD = new ArrayList<>();

    static {
        KEYWORD.add("insert ");
        KEYWORD.add("update ");
        KEYWORD.add("delete ");
    }

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        // 单页条数不限制
        paginationInterceptor.setLimit(-1L);
        // Tenant handling is attached to this pagination interceptor instead of getting a bean of
        // its own.
        tenantConfig(paginationInterceptor);
        return paginationInterceptor;
    }

    private void tenantConfig(PaginationInterceptor paginationInterceptor) {
        /* 多租户解析器 */
        List<ISqlParser> sqlParserList = new ArrayList<>();
        TenantSqlParser tenantSqlParser = new ElsTenantParser();
        tenantSqlParser.setTenantHandler(new ElsTenantHandler());
        sqlParserList.add(tenantSqlParser);
        paginationInterceptor.setSqlParserList(sqlParserList);

        // Returning true makes the interceptor bypass the tenant parsers for that statement, and
        // false lets them add the tenant condition.
        paginationInterceptor.setSqlParserFilter(metaObject -> {
            String method = (String) metaObject.getValue("delegate.mappedStatement.id");
            //以下方法不加租户条件：selectById、selectTenantTemplate、selectByMainId、selectWithoutElsAccount*
            method = method.substring(method.lastIndexOf(".") + 1);
            // Only the part after the last dot is tested, so for an id like
            // com.x.OrderMapper.selectByMainId the name selectByMainId matches. An id without a
            // dot is tested whole, since lastIndexOf gives -1.
            if (method.endsWith("selectById") ||
                    method.endsWith("selectTenantTemplate") ||
                    method.endsWith("selectByMainId") ||
                    method.startsWith("selectWithoutElsAccount")
            ) {
                return true;
            }

            //获取sql，增删改语句不加租户条件
            String sql = (String) metaObject.getValue("delegate.boundSql.sql");
            // Matching is by the lower-cased statement's start including the trailing space, so
            // "insert(" or a keyword followed by a newline is not matched.
            String sql_lowercase = sql.trim().toLowerCase();
            // After trimming and lower-casing, a statement such as "  UPDATE t SET a=1" becomes
            // "update t set a=1" and matches the update prefix.
            for (String key : KEYWORD) {
                if (sql_lowercase.startsWith(key)) {
                    return true;
                }
            }
            // Reached for selects and for any other statement whose id and prefix both failed to
            // match.
            return false;
        });
    }

    /**
     * 注册sql的注入器
     */
    @Bean
    public MybatisInjector sqlInjector() {
        return new MybatisInjector();
    }

    /**
     * 审计字段填充
     */
    @Bean
    public DbMetaHandler dbMetaHandler() {
        return new DbMetaHandler();
    }

    /**
     * 乐观锁、数据权限
     */
    @Bean
    public MybatisPlusInterceptor optimisticLockerInnerInterceptor(MyDataPermissionHandler dataPermissionHandler) {
        // Optimistic locking and the row-level data permission are registered on their own
        // interceptor bean, apart from pagination and tenant handling.
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Inner interceptors are added in this order, so optimistic locking is registered before
        // the data permission interceptor.
        interceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor());
        interceptor.addInnerInterceptor(new DataPermissionInterceptor(dataPermissionHandler));
        return interceptor;
    }
}
