/*
 * Tests XcSysBusinessManager as a business module uses it. A bean built on the manager is
 * registered under a custom bean name and configured as the handler of an Xc list interface.
 * XcApiUtil.sendList then signs each call and passes each page's result to that bean's after hook.
 * The hook resolves tax codes, dictionary entries and buyers from seeded rows, and getPageInfo
 * drives the next page. Before each test, seed registers the bean once and writes the config,
 * account, tax, dictionary and sub-account rows. clean deletes those rows and the cached keys and
 * empties the bean's list. A separate test builds a push body from head and item field mappings
 * with pushParameter.
 */
package com.selbelor.modules.third.jdyxc.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.service.InterfaceCustomExtendRpcService;
import com.selbelor.modules.third.jdyxc.util.XcApiUtil;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** A business bean on XcSysBusinessManager signs and pages an Xc list call through the platform, looking up tax codes, dictionaries and buyers through the stand-ins; its pushParameter builds a push body from head and item mappings. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class XcSysBusinessManagerTest {

    /**
     * Rows are seeded under this account, and the table clean-up in clean keys on it.
     */
    static final String ACCOUNT = "716038";

    /**
     * The local platform listens here. The same URL is used as both the platform base and the Xc
     * account's domain.
     */
    static final int PORT = 18242;

    static InterfacePlatformStub platform;

    /** what a business module's extension bean does with a page of materials */
    static class MaterialBean extends XcSysBusinessManager implements InterfaceCustomExtendRpcService {
        /**
         * One entry per received row: number, tax code, dictionary text, dictionary item value and
         * buyer, joined by slashes.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public JSONObject before(JSONObject param, Object custom) {
            // Builds the request for the Xc material list path from the incoming parameters and
            // the custom object.
            return getSendJSON(param, custom, "/jdy/v2/bd/material");
        }

        @Override
        public JSONObject after(JSONObject result, JSONObject param, Object custom) {
            // Extracts the row array from the Xc result before each row is resolved against the
            // seeded tables.
            JSONArray rows = handlerHeadResultListInfoV2(result);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Example for row M249: tax_rate 13 maps to tax code J13. Unit pcs gives
                // dictionary text Piece. The code map is keyed by third_party_id xc-pcs and gives
                // item value pcs. Buyer W1 maps to 1001_Ann through the sub-account's work_no and
                // realname.
                received.add(row.getString("number") + "/" + getTaxCode(ACCOUNT, row.getString("tax_rate")) + "/"
                        + getDict(ACCOUNT, "thirdUnit", row.getString("unit")).getText() + "/" + findDBDictCodeMap(ACCOUNT, "thirdUnit").get("xc-" + row.getString("unit")).getItemValue()
                        + "/" + getAccountByWorkNoAndNameMap(ACCOUNT).get(row.getString("buyer")));
            }
            // Runs after the rows are handled and writes the paging state into custom, which
            // sendList uses to decide whether to request another page.
            getPageInfo(result, custom);
            return result;
        }
    }

    /**
     * Static, so the single instance survives across tests and is registered only once. Its
     * received list is emptied in clean.
     */
    static final MaterialBean bean = new MaterialBean();

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private ConfigurableApplicationContext context;

    @BeforeAll
    static void standIns() throws Exception {
        platform = new InterfacePlatformStub().start(PORT);
        // 250 materials, more than two pages of 100, so paging has to run three times to deliver
        // all of them.
        for (int i = 0; i < 250; i++) {
            platform.put(ACCOUNT, "xcMaterial", new JSONObject().fluentPut("number", "M" + i).fluentPut("tax_rate", "13").fluentPut("unit", "pcs").fluentPut("buyer", "W1"));
        }
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @BeforeEach
    void seed() throws Exception {
        // The application context is shared between tests, and registering a singleton under an
        // existing name fails. The bean is therefore added only on the first run.
        if (!context.containsBean("thirdXcMaterialBean")) {
            // Injects the manager's own dependencies into the manually created instance before it
            // is exposed as a bean.
            context.getAutowireCapableBeanFactory().autowireBean(bean);
            context.getBeanFactory().registerSingleton("thirdXcMaterialBean", bean);
        }
        DataLayer.schema(dataSource);
        // Clears leftovers first, so a run that stopped before its AfterEach does not cause
        // duplicate-key inserts.
        clean();
        // The token interface has no custom bean. The material interface names
        // thirdXcMaterialBean, which must match the name registered above for sendList to reach
        // the bean's hooks.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code, custom_bean) values ('third-xc-1', ?, 'getXCToken', 'XC_GET_TOKEN', null),"
                + " ('third-xc-2', ?, 'thirdXcMaterial', 'XC_MATERIAL_LIST', 'thirdXcMaterialBean')", ACCOUNT, ACCOUNT);
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PORT, "srm-app-key", "srm-app-secret");
        // Source type 1 makes the account sign with its own connector config, written by
        // clientSecret.
        jdbc.update("insert into third_party_instance_xc_account (id, els_account, source_type, app_key, app_secret, client_id, domain, status)"
                + " values ('third-xc-acc', ?, '1', 'xc-app-key', 'xc-app-secret', 'xc-client', 'http://127.0.0.1:" + PORT + "', '1')", ACCOUNT);
        // Two tax rows, so the lookup has to pick J13 by rate 13 rather than just take the only
        // row.
        jdbc.update("insert into stub_els_tax (id, els_account, tax_code, tax_rate) values ('third-xc-t1', ?, 'J13', 13.00), ('third-xc-t2', ?, 'J6', 6.00)", ACCOUNT, ACCOUNT);
        // third_party_id xc-pcs is the key findDBDictCodeMap is read with in the after hook.
        jdbc.update("insert into stub_dict_item (id, els_account, dict_code, item_value, item_text, third_party_id) values ('third-xc-d1', ?, 'thirdUnit', 'pcs', 'Piece', 'xc-pcs')", ACCOUNT);
        // deleted 0 keeps the sub-account in the work-number lookup that turns W1 into 1001_Ann.
        jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, realname, work_no, deleted) values ('third-xc-s1', ?, '1001', 'Ann', 'W1', 0)", ACCOUNT);
        clientSecret("xc-client-secret");
    }

    /**
     * The connector config holds clientId and clientSecret as separate single-key objects in a
     * JSON array. Rewriting it changes only the secret used to sign.
     */
    private void clientSecret(String secret) {
        jdbc.update("delete from stub_connector_config where els_account = ?", ACCOUNT);
        jdbc.update("insert into stub_connector_config (id, els_account, system_code, system_version, request_json_param) values ('third-xc-cc', ?, 'XC', '2', ?)",
                ACCOUNT, "[{\"clientId\":\"xc-client\"},{\"clientSecret\":\"" + secret + "\"}]");
    }

    @AfterEach
    void clean() {
        // Drops the cached app token, Xc account, tax codes and account map, so each test reads
        // the rows it seeded.
        redisUtil.del("sys:jopXc:" + ACCOUNT, "sys:jopXc:thirdXcAccount:" + ACCOUNT, "sys:jopXc:taxCode:" + ACCOUNT, "sys:third:account:" + ACCOUNT);
        // The id pattern also catches the connector config that the market test moves to account
        // 100000, which the account condition alone would miss.
        for (String table : new String[] {"stub_company_interface_config", "stub_connector_config", "third_party_instance_xc_account", "stub_els_tax", "stub_dict_item", "stub_acc_sub_account"}) {
            jdbc.update("delete from " + table + " where els_account = ? or id like 'third-xc-%'", ACCOUNT);
        }
        // The bean is static and shared, so its list must be emptied or the next test's size
        // checks would count old rows.
        bean.received.clear();
    }

    @Test
    void signsAndPagesTheBusinessCall() {
        JSONObject param = new JSONObject().fluentPut("bus_account", ACCOUNT).fluentPut("srm_interface_code", "thirdXcMaterial");
        // One call, with bus_account and srm_interface_code selecting the interface config,
        // fetches every page in turn.
        XcApiUtil.sendList(param, new JSONObject().fluentPut("elsAccount", ACCOUNT));
        // 250 records in pages of 100: three signed calls
        assertThat(bean.received).hasSize(250).doesNotHaveDuplicates();
        // The last entry shows that every page was resolved through the tax, dictionary and buyer
        // lookups.
        assertThat(bean.received.get(249)).isEqualTo("M249/J13/Piece/pcs/1001_Ann");

        // with the app token still cached, a wrong client secret gives a business call signature the Xc side refuses
        clientSecret("not-the-secret");
        assertThatThrownBy(() -> XcApiUtil.sendList(new JSONObject().fluentPut("bus_account", ACCOUNT).fluentPut("srm_interface_code", "thirdXcMaterial"),
                new JSONObject().fluentPut("elsAccount", ACCOUNT))).isInstanceOf(ELSBootException.class).hasMessage("接口请求出错signature check failed");
    }

    @Test
    void marketOpenedTenantSignsWithTheDefaultConnector() {
        // an account of source type "0" has no connector config of its own: the token and the business call sign with 100000's
        jdbc.update("update third_party_instance_xc_account set source_type = '0' where els_account = ?", ACCOUNT);
        // Moves the one connector config row to account 100000, so signing can only succeed
        // through that fallback.
        jdbc.update("update stub_connector_config set els_account = '100000' where id = 'third-xc-cc'");
        XcApiUtil.sendList(new JSONObject().fluentPut("bus_account", ACCOUNT).fluentPut("srm_interface_code", "thirdXcMaterial"), new JSONObject().fluentPut("elsAccount", ACCOUNT));
        // All 250 rows arriving proves both signed steps were accepted with the default account's
        // secret.
        assertThat(bean.received).hasSize(250);
    }

    @Test
    void pushParameterBuildsTheBody() {
        // A $ in a nodeKey nests its value, so unit$code becomes unit: {code: pcs}. A nodeValue
        // without $ is copied as is, and a $-prefixed one reads that field of the head map.
        List<ConnectorFieldMappingDTO> head = JSON.parseArray("[{nodeKey:'number',nodeValue:'$materialNumber'},{nodeKey:'unit$code',nodeValue:'$unit'},"
                + "{nodeKey:'enable',nodeValue:'1'},{nodeKey:'create_date',nodeValue:'$createTime'}]", ConnectorFieldMappingDTO.class);
        // The item mapping collects one object per item map under barcode_entity, each keyed
        // barcode, as the expected body shows.
        List<ConnectorFieldMappingDTO> item = JSON.parseArray("[{nodeKey:'barcode_entity$_barcode',nodeValue:'$barcode'}]", ConnectorFieldMappingDTO.class);
        JSONObject body = bean.pushParameter(Map.of("materialNumber", "M1", "unit", "pcs", "createTime", java.sql.Date.valueOf("2024-01-15")),
                List.of(Map.of("barcode", "B1"), Map.of("barcode", "B2")), Map.of("head", head, "item", item));
        // The SQL date comes out as date text, and enable keeps its fixed value 1.
        assertThat(body).isEqualTo(JSON.parseObject("{number:'M1',unit:{code:'pcs'},enable:'1',create_date:'2024-01-15',barcode_entity:[{barcode:'B1'},{barcode:'B2'}]}"));
    }
}
