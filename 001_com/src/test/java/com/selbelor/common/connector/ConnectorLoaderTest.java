/*
 * Runs connector calls through InterfaceUtil against a platform server on a fixed port. seed
 * writes, under ACCOUNT, interface configs per SRM code, an ERP_T connector config with request
 * parameters, its interface links and field mappings; clean removes them after each test. The
 * first test saves two suppliers through a plain config, then lists them through
 * supplierConnectorLoader and checks both what that bean collected and what the platform received.
 * The second shows a call the extension bean stops before anything is sent.
 */
package com.selbelor.common.connector;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A business loader named as the interface config's custom bean merges the connector's request parameters
 * into the call, then checks the platform's status, maps the result array to its type and consumes it.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ConnectorLoaderTest {

    static final String ACCOUNT = "710002";

    /**
     * Fixed, because the base URL that seed stores must name the port the server listens on.
     */
    static final int PLATFORM_PORT = 18202;

    static InterfacePlatformStub platform;

    @Autowired
    private InterfaceUtil interfaceUtil;

    @Autowired
    private SupplierConnectorLoader loader;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    static void standIns() throws Exception {
        platform = new InterfacePlatformStub().start(PLATFORM_PORT);
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @AfterEach
    void clean() {
        TenantContext.clear();
        // Removes only this account's rows from the four tables that seed fills.
        for (String table : new String[]{"stub_company_interface_config", "stub_connector_config", "stub_connector_interface", "stub_connector_field_mapping"}) {
            jdbc.update("delete from " + table + " where els_account = ?", ACCOUNT);
        }
    }

    private void seed() {
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PLATFORM_PORT, "srm-app-key", "srm-app-secret");
        // saveSupplier has no custom bean and goes straight to the platform. listSupplier and
        // listMissing both go through supplierConnectorLoader.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code, company_code, custom_bean) values"
                + " ('t37-1', ?, 'saveSupplier', 'SUPPLIER_SAVE', null, null), ('t37-2', ?, 'listSupplier', 'SUPPLIER_LIST', null, 'supplierConnectorLoader'),"
                + " ('t37-3', ?, 'listMissing', 'NO_SUCH', null, 'supplierConnectorLoader')", ACCOUNT, ACCOUNT, ACCOUNT);
        // Both objects set client; the later one wins in the merge, so the request carries client
        // 900 and lang zh.
        jdbc.update("insert into stub_connector_config (id, els_account, config_code, system_code, system_version, request_json_param) values"
                + " ('t37-c', ?, 'ERP_T', 'ERP_T', '1', '[{\"client\":\"800\"},{\"lang\":\"zh\",\"client\":\"900\"}]')", ACCOUNT);
        jdbc.update("insert into stub_connector_interface (id, els_account, head_id, srm_interface_code, interface_code) values"
                + " ('t37-i', ?, 't37-c', 'listSupplier', 'SUPPLIER_LIST'), ('t37-j', ?, 't37-c', 'listMissing', 'NO_SUCH')", ACCOUNT, ACCOUNT);
        // Both mappings hang on interface t37-i: supplierCode comes from the result's code and
        // supplierName from its name. t37-j, for listMissing, has none.
        jdbc.update("insert into stub_connector_field_mapping (id, els_account, head_id, node_key, node_value) values"
                + " ('t37-m1', ?, 't37-i', 'supplierCode', 'code'), ('t37-m2', ?, 't37-i', 'supplierName', 'name')", ACCOUNT, ACCOUNT);
    }

    @Test
    void loadsAndConsumesTheMappedRows() {
        seed();
        TenantContext.setTenant(ACCOUNT);
        for (String code : new String[]{"S-1", "S-2"}) {
            JSONObject body = new JSONObject();
            body.put("code", code);
            body.put("name", "supplier " + code);
            // Stores S-1 and S-2 on the platform, so the list call has two rows to return.
            interfaceUtil.callInterface(ACCOUNT, null, "saveSupplier", null, null, body, null);
        }
        // The loader is a shared bean whose list grows with each consumed call, so it is emptied
        // before the call under check.
        loader.loaded.clear();
        JSONObject param = new JSONObject();
        param.put("bus_account", ACCOUNT);
        param.put("srm_interface_code", "listSupplier");
        // bus_account and srm_interface_code select the account's listSupplier config.
        JSONObject answer = interfaceUtil.callInterface(ACCOUNT, null, param, null);

        assertThat(answer.getJSONArray("result")).hasSize(2);
        // The last request received is the list call; the two before it are the saves.
        JSONObject sent = platform.received().get(platform.received().size() - 1);
        assertThat(sent.getString("client")).isEqualTo("900");
        assertThat(sent.getString("lang")).isEqualTo("zh");
        assertThat(loader.loaded).extracting(SupplierConnectorLoader.Supplier::getSupplierCode).containsExactly("S-1", "S-2");
        assertThat(loader.loaded.get(1).getSupplierName()).isEqualTo("supplier S-2");

        // a failing status gives the platform's message
        JSONObject missing = new JSONObject();
        // NO_SUCH is unknown to the platform. The failing status comes back as ELSBootException
        // with the platform's message.
        missing.put("srm_interface_code", "listMissing");
        assertThatThrownBy(() -> interfaceUtil.callInterface(ACCOUNT, null, missing, null))
                .isInstanceOf(ELSBootException.class).hasMessage("interface not found: NO_SUCH");
    }

    @Test
    void aCallCancelledByTheExtensionIsNotSent() {
        seed();
        // supplierPushExtend is this config's custom bean, so the call passes through that
        // extension.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code, company_code, custom_bean) values"
                + " ('t37-4', ?, 'pushSupplier', 'SUPPLIER_SAVE', null, 'supplierPushExtend')", ACCOUNT);
        int before = platform.received().size();
        JSONObject param = new JSONObject();
        param.put("srm_interface_code", "pushSupplier");
        // Given "cancel", the extension stops the call: null comes back and the platform's
        // received count stays unchanged.
        assertThat(interfaceUtil.callInterfaceWithConnectorLoader(ACCOUNT, null, param, "cancel")).isNull();
        assertThat(platform.received()).hasSize(before);
    }
}
