/*
 * Checks how SQL on purchase_data_order is narrowed to one tenant. Each test starts from a freshly
 * created table holding rows a and b for datat1 and c for datat2. It then sets a tenant through
 * TenantContext, a login user through LoginUserContext, or both, and compares the sorted names
 * returned. Clean-up clears both thread contexts and drops the table, so no tenant, user or row
 * carries into the next test. Further tests cover selects and writes that get no tenant condition,
 * the not-tenant-table property, pages beyond the usual size, and the injected
 * alwaysUpdateSomeColumnById and deleteByIdWithFill.
 */
package com.selbelor.config.mybatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.ElsTenantHandler;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Select;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The tenant condition on purchase_/sale_ tables (and the statements, writes and tables left alone), pages
 * without a cap, and ElsBaseMapper's methods injected by MybatisInjector.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TenantSqlTest {

    /**
     * Row type of the test table; els_account, id and the audit columns are reached through
     * BaseEntity's setters and getters (setElsAccount, setUpdateBy, getId).
     */
    @TableName("purchase_data_order")
    public static class Order extends BaseEntity {
        public String name;
    }

    /**
     * Both hand-written selects have the same SQL with no WHERE, so any narrowing comes from the
     * interceptor. The tests show selectAllRows is narrowed to the tenant while
     * selectWithoutElsAccountRows is not.
     */
    public interface OrderMapper extends ElsBaseMapper<Order> {
        @Select("select * from purchase_data_order")
        List<Order> selectAllRows();

        @Select("select * from purchase_data_order")
        List<Order> selectWithoutElsAccountRows();

        /**
         * The alias last_update ends in "update"; selectGetsTheCurrentTenant uses it to show the
         * statement is still filtered as a select.
         */
        @Select("select id, name, update_time as last_update from purchase_data_order")
        List<Order> selectLastUpdates();
    }

    /**
     * Plain JDBC does not go through the MyBatis mapper, so its queries see every tenant's rows
     * (the lookup of row c under tenant datat1 relies on this).
     */
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SqlSessionTemplate sessions;
    /**
     * Its property sources are changed at run time in tablesOutsideTheRuleAreLeftAlone.
     */
    @Autowired
    private ConfigurableEnvironment environment;

    /**
     * Built again before each test by DataLayer.mapper from the shared session template.
     */
    private OrderMapper mapper;

    @BeforeEach
    void rows() {
        // Create-if-missing followed by delete means a table left over from an aborted run does
        // not break setup.
        jdbc.execute("create table if not exists purchase_data_order (id varchar(32) primary key, els_account varchar(32),"
                + " name varchar(100), create_by varchar(100), create_by_id varchar(32), create_time datetime,"
                + " update_by varchar(100), update_by_id varchar(32), update_time datetime, is_deleted int default 0)");
        jdbc.update("delete from purchase_data_order");
        mapper = DataLayer.mapper(sessions, OrderMapper.class);
        // No tenant is set yet, so each row keeps the els_account given by order(): two rows for
        // datat1 and one for datat2.
        mapper.insertBatchSomeColumn(List.of(order("datat1", "a"), order("datat1", "b"), order("datat2", "c")));
    }

    @AfterEach
    void clean() {
        // Both contexts are bound to the thread and must be cleared, or the next test on the same
        // thread would start with this test's tenant or user.
        TenantContext.clear();
        LoginUserContext.clear();
        jdbc.execute("drop table if exists purchase_data_order");
    }

    /**
     * The id is left null; rows get ids on insert, as the later lookups by id show.
     */
    private static Order order(String tenant, String name) {
        Order order = new Order();
        order.setElsAccount(tenant);
        order.name = name;
        return order;
    }

    /**
     * Sorted so that the assertions do not depend on the order in which rows come back.
     */
    private static List<String> names(List<Order> orders) {
        return orders.stream().map(o -> o.name).sorted().collect(Collectors.toList());
    }

    @Test
    void selectGetsTheCurrentTenant() {
        // Only a login user is set, so the tenant datat2 is taken from the user and just c is
        // returned.
        LoginUserContext.setUser(DataLayer.user("datau", "datat2", "datasub", "Tess"));
        assertThat(names(mapper.selectList(null))).containsExactly("c");
        // With TenantContext set to datat1 while the user still belongs to datat2, the result is a
        // and b, so the explicit tenant wins over the user's.
        TenantContext.setTenant("datat1");
        assertThat(names(mapper.selectAllRows())).containsExactly("a", "b");
        // a WHERE that already names the tenant column keeps its own account
        assertThat(names(mapper.selectList(new QueryWrapper<Order>().eq("els_account", "datat2")))).containsExactly("c");
        // a select naming a column that ends in "update" is still a select
        assertThat(names(mapper.selectLastUpdates())).containsExactly("a", "b");
    }

    @Test
    void namedStatementsAndWritesHaveNoTenantCondition() {
        // Under tenant datat1, the lookups below still reach the datat2 row c.
        TenantContext.setTenant("datat1");
        String other = jdbc.queryForObject("select id from purchase_data_order where name = 'c'", String.class);
        assertThat(mapper.selectById(other).name).isEqualTo("c");
        assertThat(names(mapper.selectWithoutElsAccountRows())).containsExactly("a", "b", "c");

        // With no wrapper, the update and the delete each touch all 3 rows across both tenants, so
        // writes get no tenant condition.
        assertThat(mapper.update(null, new UpdateWrapper<Order>().set("name", "x"))).isEqualTo(3);
        assertThat(mapper.delete(null)).isEqualTo(3);
    }

    @Test
    void tablesOutsideTheRuleAreLeftAlone() {
        TenantContext.setTenant("datat1");
        // addFirst gives the property the highest precedence. The handler is then constructed
        // again, relying on construction to read the changed environment.
        MapPropertySource excluded = new MapPropertySource("data-not-tenant", Map.of("els.not-tenant-table", "purchase_data_order"));
        environment.getPropertySources().addFirst(excluded);
        try {
            new ElsTenantHandler();
            assertThat(mapper.selectAllRows()).hasSize(3);
        } finally {
            // Removed in finally and followed by a fresh handler, so the exclusion cannot leak
            // into other tests that share the application context.
            environment.getPropertySources().remove("data-not-tenant");
            new ElsTenantHandler();
        }
        // Back under the rule, datat1 sees its 2 rows again.
        assertThat(mapper.selectAllRows()).hasSize(2);
        // the prefixes match anywhere in the name, in any case
        assertThat(new ElsTenantHandler().doTableFilter("els_data_any")).isTrue();
        assertThat(new ElsTenantHandler().doTableFilter("SALE_DATA_ANY")).isFalse();
    }

    @Test
    void pagesAreNotCapped() {
        // nCopies yields 600 nulls; replaceAll puts a separate Order object in each slot.
        List<Order> many = new ArrayList<>(Collections.nCopies(600, null));
        many.replaceAll(o -> order("datat3", "p"));
        assertThat(mapper.insertBatchSomeColumn(many)).isEqualTo(600);
        TenantContext.setTenant("datat3");
        // A page size of 1000 is above the 600 rows; all 600 records and a total of 600 must come
        // back.
        Page<Order> page = mapper.selectPage(new Page<>(1, 1000), null);
        assertThat(page.getRecords()).hasSize(600);
        assertThat(page.getTotal()).isEqualTo(600);
    }

    @Test
    void injectedMethods() {
        LoginUserContext.setUser(DataLayer.user("datau", "datat1", "datasub", "Tess"));
        TenantContext.setTenant("datat1");
        Order a = mapper.selectList(new QueryWrapper<Order>().eq("name", "a")).get(0);
        // With name set to null, alwaysUpdateSomeColumnById writes the null to the column instead
        // of skipping it, as the JDBC read confirms.
        a.name = null;
        assertThat(mapper.alwaysUpdateSomeColumnById(a)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select name from purchase_data_order where id = ?", String.class, a.getId())).isNull();

        Order b = mapper.selectList(new QueryWrapper<Order>().eq("name", "b")).get(0);
        // update_by is cleared on the entity. deleteByIdWithFill sets is_deleted to 1 and fills
        // update_by with datasub, the value given to the login user.
        b.setUpdateBy(null);
        assertThat(mapper.deleteByIdWithFill(b)).isEqualTo(1);
        assertThat(jdbc.queryForMap("select is_deleted, update_by from purchase_data_order where id = ?", b.getId()))
                .containsEntry("is_deleted", 1).containsEntry("update_by", "datasub");
        // Of datat1's rows a and b, only a is still returned, so the deleted row is left out of
        // selects.
        assertThat(names(mapper.selectList(null))).hasSize(1);
    }

    /** neither a tenant nor a login user: the tenant value cannot be built and the select fails */
    @Test
    void noTenantFailsTheSelect() {
        assertThatThrownBy(() -> mapper.selectAllRows()).hasRootCauseInstanceOf(NullPointerException.class);
    }
}
