/*
 * Calls the base-module RPC facade and compares each answer with what the provider computes from
 * the arguments and its seed. The first test covers dictionary items, template config, message
 * recording and code-rule numbering. The second covers table dictionaries routed by table name.
 * Rows written under ACCOUNT are deleted after each test from the three tables the tests use,
 * while the seed tenant 200001 is only read.
 */
package com.selbelor.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.tencent.supersonic.StandaloneLauncher;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The program's base-module facade reaches the stand-in provider, and each answer is what the
 * stand-in computed from the arguments and its seed (stubs/rpc-provider stub-seed.sql).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InvokeBaseRpcServiceTest {

    /**
     * Tenant used for every row the tests write, so clean can delete them without touching seed
     * data.
     */
    private static final String ACCOUNT = "baset301";

    @Autowired
    private InvokeBaseRpcService invokeBaseRpcService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Runs after each test, even a failed one, so reruns do not meet leftover ids such as
     * 'baset301-r1'.
     */
    @AfterEach
    void clean() {
        jdbc.update("delete from stub_message_record where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_code_rule where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_supplier_master where els_account = ?", ACCOUNT);
    }

    @Test
    void callsReachTheStandInWithTheCallersArguments() {
        // Dictionary items must come back in seed order.
        assertThat(invokeBaseRpcService.queryDictItemsByCode("srmOrderStatus", "200001")).extracting(DictDTO::getText).containsExactly("草稿", "已下达");
        assertThat(invokeBaseRpcService.getTemplateConfig("200001", "TC2022001", "2").getTemplateName()).isEqualTo("采购订单模板(200001)");
        // as MqUtil passes them: account, message id, message body, message type
        invokeBaseRpcService.saveRecord(ACCOUNT, "baset301-msg", "{\"a\":1}", "busMessage");
        // The message id becomes the row id, which is how the row is found.
        assertThat(jdbc.queryForMap("select els_account, msg_body, msg_type from stub_message_record where id = 'baset301-msg'"))
                .containsEntry("els_account", ACCOUNT).containsEntry("msg_body", "{\"a\":1}").containsEntry("msg_type", "busMessage");
        // The rule has prefix 'PO-${company}-', month format yyyyMM, sequence length 3 and current
        // value 41.
        jdbc.update("insert into stub_code_rule (id, els_account, rule_code, prefix, date_format, seq_length, current_value) "
                + "values ('baset301-r1', ?, 'baseOrder', 'PO-${company}-', 'yyyyMM', 3, 41)", ACCOUNT);
        // Computed at test time, because the code's middle part follows the current month.
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        // Worked through: company C1 fills the prefix to "PO-C1-", then the month follows, then 41
        // + 1 padded to three digits gives "042".
        assertThat(invokeBaseRpcService.getNextCode("baseOrder", new HashMap<>(Collections.singletonMap("company", "C1")), ACCOUNT))
                .isEqualTo("PO-C1-" + month + "042");
    }

    @Test
    void tableDictionaryRoutedPerTableToTheGroupThatHoldsIt() {
        // is_deleted '0' keeps S7 among the offered items, so its name can be returned as text.
        jdbc.update("insert into stub_supplier_master (id, els_account, supplier_code, supplier_name, is_deleted) values ('baset301-s1', ?, 'S7', '测试供应商', '0')", ACCOUNT);
        // dict.type.stub_supplier_master = supplier, dict.type.stub_material = material (application.yml)
        assertThat(invokeBaseRpcService.queryTableDictTextByFilterSql(ACCOUNT, "S7", "stub_supplier_master", "supplier_name", "supplier_code", null))
                .isEqualTo("测试供应商");
        // Material values are expected in the order M001, M002.
        assertThat(invokeBaseRpcService.queryTableDictListByFilterSql("200001", "stub_material", "material_name", "material_number", null))
                .extracting(DictDTO::getValue).containsExactly("M001", "M002");
        // a key not among the offered items (S003 is deleted) has no text; a table without a route has no service
        assertThat(invokeBaseRpcService.queryTableDictTextByFilterSql("200001", "S003", "stub_supplier_master", "supplier_name", "supplier_code", null))
                .isEmpty();
        // An unrouted table yields null, not an empty list.
        assertThat(invokeBaseRpcService.queryTableDictListByFilterSql("200001", "stub_unrouted", "name", "code", null)).isNull();
        // Finds the S7 row inserted above under ACCOUNT.
        assertThat(invokeBaseRpcService.checkExist("stub_supplier_master", "supplier_code", "S7", ACCOUNT)).isTrue();
    }
}
