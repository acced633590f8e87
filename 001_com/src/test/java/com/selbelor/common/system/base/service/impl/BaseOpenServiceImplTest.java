/*
 * Exercises the open-API methods that TestOrderServiceImpl gets from BaseOpenServiceImpl, on a
 * fresh purchase_test_order table. Before each test, table() sets login user svcu0 and tenant
 * svct1 in LoginUserContext and TenantContext. After each test, clean() clears both contexts and
 * drops the table. heads() wraps rows the way create, update and delete read them, and a seeded
 * row of tenant svct2 shows that writes and queries stay inside the current tenant.
 */
package com.selbelor.common.system.base.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The open API of a service on BaseOpenServiceImpl creates (new ids, the current tenant), updates (the current
 * tenant's rows only), pages (QueryGenerator) and deletes (logically and physically) rows from the JSON it is given.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseOpenServiceImplTest {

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
        // The contexts are cleared first, so nothing carries into the next test even if the drop
        // throws.
        TenantContext.clear();
        LoginUserContext.clear();
        jdbc.execute("drop table if exists purchase_test_order");
    }

    private static JSONObject heads(Object... heads) {
        JSONObject param = new JSONObject();
        // headList holds the rows as one JSON string; createByOpenApi returns its rows the same
        // way, which is why the test parses them with JSONArray.parseArray.
        param.put("headList", JSONArray.toJSONString(List.of(heads)));
        return param;
    }

    @Test
    void createsUpdatesQueriesAndDeletes() {
        // Another tenant's row with an SVC order number: the "SVC*" query must not count it and
        // the physical delete must not remove it.
        jdbc.update("insert into purchase_test_order (id, els_account, order_number) values ('svcx', 'svct2', 'SVC-other')");
        // Three rows: the first brings its own id and the second claims tenant svct2. The service
        // gives every row a new id and els_account svct1, as the loop below checks.
        JSONObject created = service.createByOpenApi(heads(Map.of("id", "given", "orderNumber", "SVC-1", "amount", 10),
                Map.of("orderNumber", "SVC-2", "amount", 20, "elsAccount", "svct2"), Map.of("orderNumber", "X-3", "amount", 30)));
        List<TestOrder> rows = JSONArray.parseArray(created.getString("headList"), TestOrder.class);
        assertThat(rows).hasSize(3).allSatisfy(row -> {
            assertThat(row.getId()).isNotEqualTo("given");
            assertThat(jdbc.queryForObject("select els_account from purchase_test_order where id = ?", String.class, row.getId()))
                    .isEqualTo("svct1");
        });
        String first = rows.get(0).getId();
        String second = rows.get(1).getId();

        // Only id and remark are sent; order_number must stay SVC-1.
        assertThat(service.updateByOpenApi(heads(Map.of("id", first, "remark", "changed"))).getString("code")).isEqualTo("200");
        assertThat(jdbc.queryForMap("select order_number, remark from purchase_test_order where id = ?", first))
                .containsEntry("order_number", "SVC-1").containsEntry("remark", "changed");

        // orderNumber "SVC*": right-like, of the tenant's rows only; a page of one
        JSONObject query = new JSONObject();
        query.put("orderNumber", "SVC*");
        query.put("pageSize", 1);
        JSONObject page = service.queryByOpenApi(query);
        // Worked: SVC-1 and SVC-2 belong to svct1 and match the prefix, SVC-other belongs to
        // svct2, and X-3 lacks the prefix. So the total is 2, while a page of size 1 holds one
        // record.
        assertThat(page.getLongValue("total")).isEqualTo(2);
        assertThat(page.getJSONArray("records")).hasSize(1);
        // queryDetail "1" returns VO records; amount 20 narrows the match to the second created
        // row.
        query.put("queryDetail", "1");
        query.put("amount", 20);
        page = service.queryByOpenApi(query);
        JSONObject vo = page.getJSONArray("records").getJSONObject(0);
        assertThat(vo.keySet()).containsExactlyInAnyOrder("id", "orderNumber", "amount");
        assertThat(vo.getString("id")).isEqualTo(second);

        // logical: the row stays, marked deleted; physical: the row is gone
        service.deleteByOpenApi(heads(Map.of("id", first)));
        // Without halfDelete the delete is logical: is_deleted becomes 1 and the row remains.
        assertThat(jdbc.queryForObject("select is_deleted from purchase_test_order where id = ?", Integer.class, first)).isEqualTo(1);
        JSONObject physical = heads(Map.of("id", second), Map.of("id", "svcx"));
        // halfDelete "1" deletes physically, but svcx belongs to svct2, so only the second row
        // goes.
        physical.put("halfDelete", "1");
        assertThat(service.deleteByOpenApi(physical).getString("code")).isEqualTo("200");
        // Ordered by order_number: SVC-1 (marked deleted but present), SVC-other, X-3.
        assertThat(jdbc.queryForList("select id from purchase_test_order order by order_number", String.class))
                .containsExactly(first, "svcx", rows.get(2).getId());
    }

    @Test
    void updateStaysWithinTheTenant() {
        // svcx belongs to another tenant and svcy to the current one.
        jdbc.update("insert into purchase_test_order (id, els_account, order_number) values ('svcx', 'svct2', 'SVC-other'), ('svcy', 'svct1', 'SVC-own')");
        // The change to svcx is not applied. svcy ignores its elsAccount of svct2, keeping svct1
        // while its remark changes; coalesce shows "-" for svcx's untouched null remark.
        service.updateByOpenApi(heads(Map.of("id", "svcx", "remark", "changed"), Map.of("id", "svcy", "remark", "mine", "elsAccount", "svct2")));
        assertThat(jdbc.queryForList("select concat(id, ':', els_account, ':', coalesce(remark, '-')) from purchase_test_order order by id", String.class))
                .containsExactly("svcx:svct2:-", "svcy:svct1:mine");
    }
}
