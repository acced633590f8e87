/*
 * Sends one authenticated POST through TestOrderController and checks that BaseController supplied
 * the tenant, the current user and the tenant's success text. The test seeds a tenant row and a
 * sub-account whose password signs the JWT. It also stores the token in Redis under "sys:token:"
 * plus the token, and the translated text under I18N. The assertions read both the JSON Result and
 * the stored row, so the request, the user lookup and the save must all succeed. clean() removes
 * these rows, keys and the order table after each test.
 */
package com.selbelor.common.system.base.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.util.RedisUtil;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * BaseController gives a business controller the tenant and the current user of the token's login and the
 * "ok" Result in the tenant's text (i18n in Redis).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseControllerTest {

    /**
     * Redis key of the tenant svct1's text for the success message; the test sets it to "svc done"
     * and expects exactly that as the Result message.
     */
    private static final String I18N = "srm:i18:cache:svct1:i18n_alert_tkLR_2f0866fe:zh";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RedisUtil redis;
    @Autowired
    private TestRestTemplate rest;

    /**
     * Kept in a field so clean() can delete this test's token entry; if the test fails before
     * signing, it is null and the key becomes "sys:token:null".
     */
    private String token;

    @AfterEach
    void clean() {
        jdbc.execute("drop table if exists purchase_test_order");
        jdbc.update("delete from stub_acc_tenant where id = 'svct1'");
        jdbc.update("delete from stub_acc_sub_account where id = 'svcu1'");
        // Removes the text, the token entry and the key under the JWT subject name, so no login
        // state reaches another test.
        redis.del(I18N, "sys:token:" + token, "sys:token:svct1_1001");
    }

    @Test
    @SuppressWarnings("unchecked")
    void givesTheTenantTheUserAndTheOkResult() {
        jdbc.execute(TestOrder.TABLE);
        jdbc.update("insert into stub_acc_tenant (id, els_account, name) values ('svct1', 'svct1', 'svc tenant')");
        jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, realname, password, status, deleted)"
                + " values ('svcu1', 'svct1', '1001', 'Hal', 'pw-svc', 1, 0)");
        // The subject joins the seeded tenant id and sub-account number, and the secret is that
        // row's password, so the token names this seeded user.
        token = JwtUtil.sign("svct1_1001", "pw-svc");
        // Stored with an expiry of 600; the request below is checked against this entry.
        redis.set("sys:token:" + token, token, 600);
        redis.set(I18N, "svc done");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Access-Token", token);
        // X-Access-Token carries the token, which every /els path requires.
        Map<String, Object> result = rest.postForObject("/els/order/add", new HttpEntity<>("{\"orderNumber\":\"SVC-9\"}", headers), Map.class);
        assertThat(result).containsEntry("success", true).containsEntry("code", 200).containsEntry("message", "svc done");
        // els_account comes from getTenantId(), current_by_id from the sub-account row's id svcu1,
        // and create_by is the sub-account number 1001, which the controller never sets itself.
        assertThat(jdbc.queryForMap("select els_account, current_by_id, create_by from purchase_test_order where order_number = 'SVC-9'"))
                .containsEntry("els_account", "svct1").containsEntry("current_by_id", "svcu1").containsEntry("create_by", "1001");
    }
}
