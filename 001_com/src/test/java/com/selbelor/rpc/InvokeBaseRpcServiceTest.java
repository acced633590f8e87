package com.selbelor.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;
import static org.assertj.core.api.Assertions.tuple;

import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job 3 of issue 3: the program's base-module facade reaches the stand-in provider, and each answer is what the
 * stand-in computed from the arguments and its seed (stubs/rpc-provider stub-seed.sql).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InvokeBaseRpcServiceTest {

    private static final String ACCOUNT = "h5t301";

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private InvokeBaseRpcService invokeBaseRpcService;

    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void clean() {
        jdbc.update("delete from stub_message_record where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_code_rule where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_supplier_master where els_account = ?", ACCOUNT);
    }

    @Test
    void dictionaryItemsOfTheAccountElseOfThePlatform() {
        assertThat(invokeBaseRpcService.queryDictItemsByCode("srmOrderStatus", "200001")).extracting(DictDTO::getText).containsExactly("草稿", "已下达");
        assertThat(invokeBaseRpcService.queryDictItemsByCode("srmOrderStatus", ACCOUNT)).extracting(DictDTO::getValue, DictDTO::getText)
                .containsExactly(tuple("0", "新建"), tuple("1", "已发布"));
        assertThat(invokeBaseRpcService.queryDictTextByKey("srmOrderStatus", "1", "200001")).isEqualTo("已下达");
    }

    @Test
    void templateConfigWithGroupsFieldsDictCodesAndDefaults() {
        TemplateHeadDTO own = invokeBaseRpcService.getTemplateConfig("200001", "TC2022001", "2");
        assertThat(own.getTemplateName()).isEqualTo("采购订单模板(200001)");
        assertThat(own.getTemplateConfigHeadList()).extracting(TemplateConfigHeadDTO::getFieldName).containsExactly("orderStatus");
        TemplateHeadDTO platform = invokeBaseRpcService.getTemplateConfig("200001", "TC2022001", "1");
        assertThat(platform.getElsAccount()).isEqualTo("100000");
        assertThat(platform.getTemplateGroupList()).hasSize(2);
        assertThat(platform.getTemplateConfigItemList()).hasSize(3);
        assertThat(invokeBaseRpcService.getHeadDictMap("200001", "TC2022001", "1")).containsOnly(
                entry("orderStatus", "srmOrderStatus"), entry("currency", "currency"));
        assertThat(invokeBaseRpcService.getDefaultVauleMap("200001", "TC2022001", "2")).containsOnly(
                entry("orderStatus", "1"), entry("quantity", "10"));
        assertThat(invokeBaseRpcService.getTemplateConfig("200001", "TC2022001", "9")).isNull();
    }

    @Test
    void tableDictionaryRoutedPerTableToTheGroupThatHoldsIt() {
        jdbc.update("insert into stub_supplier_master (id, els_account, supplier_code, supplier_name, is_deleted) values ('h5t301-s1', ?, 'S7', '测试供应商', '0')", ACCOUNT);
        // dict.type.stub_supplier_master = supplier, dict.type.stub_material = material (application.yml)
        assertThat(invokeBaseRpcService.queryTableDictTextByFilterSql(ACCOUNT, "S7", "stub_supplier_master", "supplier_name", "supplier_code", null))
                .isEqualTo("测试供应商");
        assertThat(invokeBaseRpcService.queryTableDictTextByFilterSql("200001", "S002", "stub_supplier_master", "supplier_name", "supplier_code",
                "supplier_code like 'S00%'")).isEqualTo("华南供应商");
        assertThat(invokeBaseRpcService.queryTableDictListByFilterSql("200001", "stub_material", "material_name", "material_number", null))
                .extracting(DictDTO::getValue).containsExactly("M001", "M002");
        // deleted rows are not offered; a table without a route has no service
        assertThat(invokeBaseRpcService.queryTableDictTextByFilterSql("200001", "S003", "stub_supplier_master", "supplier_name", "supplier_code", null))
                .isEmpty();
        assertThat(invokeBaseRpcService.queryTableDictListByFilterSql("200001", "stub_unrouted", "name", "code", null)).isNull();
        assertThat(invokeBaseRpcService.checkExist("stub_supplier_master", "supplier_code", "S7", ACCOUNT)).isTrue();
        assertThat(invokeBaseRpcService.checkExist("stub_supplier_master", "supplier_code", "S7", "200001")).isFalse();
    }

    @Test
    void messageRecordSavedAndReadBack() {
        assertThat(invokeBaseRpcService.getMsgStatusById("h5t301-msg")).isNull();
        invokeBaseRpcService.saveRecord(ACCOUNT, "h5t301-msg", "{\"a\":1}", "busMessage");
        assertThat(invokeBaseRpcService.getMsgStatusById("h5t301-msg")).isEqualTo("1");
        assertThat(jdbc.queryForMap("select els_account, msg_body, msg_type from stub_message_record where id = 'h5t301-msg'"))
                .containsEntry("els_account", ACCOUNT).containsEntry("msg_body", "{\"a\":1}").containsEntry("msg_type", "busMessage");
        invokeBaseRpcService.updateRecord("busMessage", "h5t301-msg", "0");
        assertThat(invokeBaseRpcService.getMsgStatusById("h5t301-msg")).isEqualTo("0");
    }

    @Test
    void nextCodesCountPerRuleAndTakeTheBusinessObject() {
        jdbc.update("insert into stub_code_rule (id, els_account, rule_code, prefix, date_format, seq_length, current_value) "
                + "values ('h5t301-r1', ?, 'h5Order', 'PO-${company}-', 'yyyyMM', 3, 41)", ACCOUNT);
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        Map<String, Object> order = new HashMap<>(Collections.singletonMap("company", "C1"));
        assertThat(invokeBaseRpcService.getNextCode("h5Order", order, ACCOUNT)).isEqualTo("PO-C1-" + month + "042");
        order.put("elsAccount", ACCOUNT);
        assertThat(invokeBaseRpcService.getNextCode("h5Order", order)).isEqualTo("PO-C1-" + month + "043");
        assertThat(invokeBaseRpcService.getNextCodes("h5Order", order, 2)).containsExactly("PO-C1-" + month + "044", "PO-C1-" + month + "045");
    }

    @Test
    void taxes() {
        assertThat(invokeBaseRpcService.getAllTax("200001")).containsKeys("J1", "J3");
    }
}
