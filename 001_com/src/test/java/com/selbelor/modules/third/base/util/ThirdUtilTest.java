/*
 * Tests ThirdUtil against the database and Redis. Connector field mapping rows for an account and
 * interface code become a list of save columns and a mapper for queried rows, and template field
 * rows become head and item default values. The first test depends on its order of steps: it
 * inserts mapping rows, reads them, deletes them and reads again, so the second read can only come
 * from Redis. After each test, clean removes the cached list and every row the tests insert, so
 * one test's data never reaches another.
 */
package com.selbelor.modules.third.base.util;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.date.DateUtil;
import com.selbelor.common.util.RedisUtil;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** ThirdUtil's save columns and field mapping of queried rows from the connector field mappings, and template default values, from the base stand-in. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThirdUtilTest {

    static final String ACCOUNT = "716043";

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisUtil redisUtil;

    @AfterEach
    void clean() {
        // The key is the prefix, the account, a comma and the interface code. Deleting it means
        // the next run's first read goes to the database rather than to a list left cached by this
        // run.
        redisUtil.del("sys:getSaveColumn:" + ACCOUNT + ",thirdSave");
        jdbc.update("delete from stub_connector_field_mapping where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_template_field where head_id like 'third-util-%'");
        jdbc.update("delete from stub_template_head where id like 'third-util-%'");
    }

    @Test
    void saveColumnsAndTemplateDefaults() {
        jdbc.update("insert into stub_connector_field_mapping (id, els_account, srm_interface_code, tenant_id, node_key, node_type, node_value) values"
                + " ('third-util-m1', ?, 'thirdSave', 't1', 'name', 'string', '$materialName'), ('third-util-m2', ?, 'thirdSave', 't1', 'unit', 'string', 'pcs'),"
                + " ('third-util-m3', ?, 'thirdSave', 't1', 'qty', 'number', '$quantity')", ACCOUNT, ACCOUNT, ACCOUNT);
        // Of the three rows, only name has node_type string together with a $-prefixed value. unit
        // has a fixed value, and qty is typed number.
        assertThat(ThirdUtil.getSaveColumn(ACCOUNT, "thirdSave")).containsExactly("name");
        jdbc.update("delete from stub_connector_field_mapping where els_account = ?", ACCOUNT);
        // The rows are gone from the table, yet the same column comes back, so this read is served
        // from the list cached by the previous call.
        assertThat(ThirdUtil.getSaveColumn(ACCOUNT, "thirdSave")).as("cached").containsExactly("name");
        // An interface code with no mapping rows gives an empty list rather than null.
        assertThat(ThirdUtil.getSaveColumn(ACCOUNT, "thirdNone")).isEmpty();

        // Template h2 is stored under account 100000, not under ACCOUNT. That is what makes the
        // fallback case below work.
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version) values ('third-util-h1', ?, 'thirdTPL', '1'), ('third-util-h2', '100000', 'thirdTPL2', '1')", ACCOUNT);
        jdbc.update("insert into stub_template_field (id, head_id, kind, field_name, default_value) values ('third-util-f1', 'third-util-h1', 'head', 'currency', 'CNY'),"
                + " ('third-util-f2', 'third-util-h1', 'head', 'remark', ' '), ('third-util-f3', 'third-util-h1', 'item', 'taxRate', '13'), ('third-util-f4', 'third-util-h2', 'head', 'currency', 'USD')");
        // remark has a blank default of one space and is left out. The item-kind taxRate row also
        // stays out of the head map.
        assertThat(ThirdUtil.buildDefaultHeadValue(ACCOUNT, "thirdTPL", "1")).isEqualTo(Map.of("currency", "CNY"));
        // Only rows of kind item are taken, so the head's currency default does not appear here.
        assertThat(ThirdUtil.buildDefaultItemValue(ACCOUNT, "thirdTPL", "1")).isEqualTo(Map.of("taxRate", "13"));
        // a tenant without the template falls back to the default account's
        assertThat(ThirdUtil.buildDefaultHeadValue(ACCOUNT, "thirdTPL2", "1")).isEqualTo(Map.of("currency", "USD"));
    }

    @Test
    void fieldMappingOfQueriedRows() {
        jdbc.update("insert into stub_connector_field_mapping (id, els_account, srm_interface_code, tenant_id, node_key, node_type, node_value) values"
                + " ('third-util-m4', ?, 'thirdPull', 't1', 'materialName', 'string', '$name'), ('third-util-m5', ?, 'thirdPull', 't1', 'unit', 'string', 'pcs')", ACCOUNT, ACCOUNT);
        // a $-prefixed node_value names the row's field, any other is a fixed value
        assertThat(ThirdUtil.getFieldMapping(List.<Map>of(Map.of("name", "Bolt", "code", "B1")), ACCOUNT, "thirdPull", null)).containsExactly(Map.of("materialName", "Bolt", "unit", "pcs"));
    }

    @Test
    void dateOfText() {
        // Slash-separated date and time text gives the same value as DateUtil parsing the dash
        // form. Text with a date but no time gives null.
        assertThat(ThirdUtil.ObjectDateHandle2("2026/12/01 08:30:00")).isEqualTo(DateUtil.parse("2026-12-01 08:30:00"));
        // text that does not parse gives no date
        assertThat(ThirdUtil.ObjectDateHandle2("2026-12-01")).isNull();
    }
}
