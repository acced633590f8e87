/*
 * Tests three BaseServiceImpl features through TestOrderServiceImpl on a fresh purchase_test_order
 * table, with user svcu0 and tenant svct1 set before each test. row() inserts an order with fixed
 * values and a chosen holder in current_by_id: order number N1, remark "old", amount 5, quantity
 * 3. currentById() reads that holder back. clean() clears the contexts, drops the table and
 * removes the template head and fields seeded by the default-value test.
 */
package com.selbelor.common.system.base.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A business service on BaseServiceImpl hands records over (workDeliverTo, businessDeliverTo), updates by id
 * clearing its @UpdateNull fields (templates/UpdateServiceImpl.ftl rendered, compiled by Groovy) and fills blank head
 * fields from the template defaults of the base module (setHeadDefaultValue).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseServiceImplTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private TestOrderServiceImpl service;

    @BeforeEach
    void table() {
        jdbc.execute(TestOrder.TABLE);
        LoginUserContext.setUser(DataLayer.user("svcu0", "svct1", "svcsub0", "Hal"));
        TenantContext.setTenant("svct1");
    }

    @AfterEach
    void clean() {
        TenantContext.clear();
        LoginUserContext.clear();
        jdbc.execute("drop table if exists purchase_test_order");
        jdbc.update("delete from stub_template_field where head_id = 'svchead'");
        jdbc.update("delete from stub_template_head where id = 'svchead'");
    }

    private void row(String id, String tenant, String currentById) {
        jdbc.update("insert into purchase_test_order (id, els_account, order_number, remark, amount, quantity, current_by_id)"
                + " values (?, ?, 'N1', 'old', 5, 3, ?)", id, tenant, currentById);
    }

    private String currentById(String id) {
        return jdbc.queryForObject("select current_by_id from purchase_test_order where id = ?", String.class, id);
    }

    @Test
    void handsTheRecordsOfAUserOver() {
        row("svca", "svct1", "svcu1");
        row("svcb", "svct1", "svcu1");
        row("svcc", "svct1", "svcu3");

        // workDeliverTo moves every record held by svcu1 to svcu2; svcc, held by svcu3, stays.
        service.workDeliverTo("svcu1", "svcu2");
        assertThat(currentById("svca")).isEqualTo("svcu2");
        assertThat(currentById("svcb")).isEqualTo("svcu2");
        assertThat(currentById("svcc")).isEqualTo("svcu3");

        // businessDeliverTo moves one record by id: only svcc changes, and svca keeps svcu2.
        service.businessDeliverTo("svcc", "svcu4");
        assertThat(currentById("svcc")).isEqualTo("svcu4");
        assertThat(currentById("svca")).isEqualTo("svcu2");
    }

    @Test
    void updateByIdClearsTheUpdateNullFields() {
        row("svca", "svct1", "svcu1");
        TestOrder order = new TestOrder();
        order.setId("svca");
        // quotes, backslashes and $ reach the row as written
        order.orderNumber = "N\"2\\$x";
        // remark and amount are @UpdateNull: cleared; quantity is not: kept
        assertThat(service.edit(order)).isTrue();
        Map<String, Object> row = jdbc.queryForMap("select * from purchase_test_order where id = 'svca'");
        // The stored text equals the Java value N"2\$x, so quote, backslash and dollar sign pass
        // through the rendered update unchanged.
        assertThat(row.get("order_number")).isEqualTo("N\"2\\$x");
        assertThat(row.get("remark")).isNull();
        assertThat(row.get("amount")).isNull();
        // quantity keeps the 3 from row() because it has no @UpdateNull.
        assertThat(row.get("quantity")).isEqualTo(3);

        // "1E+3" is scientific notation for 1000; the column is compared by value, since its scale
        // may differ.
        order.amount = new BigDecimal("1E+3");
        order.remark = "new";
        assertThat(service.edit(order)).isTrue();
        row = jdbc.queryForMap("select * from purchase_test_order where id = 'svca'");
        assertThat((BigDecimal) row.get("amount")).isEqualByComparingTo("1000");
        assertThat(row.get("remark")).isEqualTo("new");

        // without a key nothing is updated
        order.setId(null);
        // edit returns updateById's result, false when the id is null.
        assertThat(service.edit(order)).isFalse();
    }

    @Test
    void fillsBlankHeadFieldsFromTheTemplateDefaults() {
        // Template SVCTPL version 2 of tenant svct1; the order below names the same number,
        // version and account, so these defaults apply to it.
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version, template_name)"
                + " values ('svchead', 'svct1', 'SVCTPL', '2', 'svc order')");
        // Every default is a string; the test expects conversion to each field's type: decimal
        // 12.50, int 7 and a date.
        String[][] defaults = {{"orderNumber", "DEF-1"}, {"remark", "from template"}, {"amount", "12.50"}, {"quantity", "7"},
                {"deliveryDate", "2026-01-02"}};
        for (int i = 0; i < defaults.length; i++) {
            // kind "head" marks head-field defaults; sort_order follows the array index.
            jdbc.update("insert into stub_template_field (id, head_id, kind, field_name, default_value, sort_order)"
                    + " values (?, 'svchead', 'head', ?, ?, ?)", "svcf" + i, defaults[i][0], defaults[i][1], i);
        }
        TestOrder order = new TestOrder();
        order.templateNumber = "SVCTPL";
        order.templateVersion = "2";
        order.setElsAccount("svct1");
        // A value that is set stays: remark keeps "mine" despite the template's default.
        order.remark = "mine";
        // A single space counts as blank and is replaced by DEF-1.
        order.orderNumber = " ";
        // add fills defaults before saving; the save assigns the id that is read back below.
        service.add(order);

        Map<String, Object> row = jdbc.queryForMap("select * from purchase_test_order where id = ?", order.getId());
        assertThat(row.get("order_number")).isEqualTo("DEF-1");
        assertThat(row.get("remark")).isEqualTo("mine");
        assertThat((BigDecimal) row.get("amount")).isEqualByComparingTo("12.50");
        assertThat(row.get("quantity")).isEqualTo(7);
        // The date-only default is stored as midnight of that day.
        assertThat(row.get("delivery_date")).isEqualTo(Timestamp.valueOf("2026-01-02 00:00:00"));
    }
}
