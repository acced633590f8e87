/*
 * Tests InterfaceUtil.callInterface against a local HTTP platform on a fixed port, with config
 * rows written through JdbcTemplate before each test. A call looks up the row for the SRM
 * interface code, preferring the company's own row over the account-wide one. It obtains a
 * platform token with the seeded app key and secret and caches it in Redis, posts the body, and
 * runs the extension bean named in custom_bean. The extension beans also decide whether a read
 * timeout is retried, logged or thrown. platform.received() records the posted requests, so
 * comparing its size before and after a call shows whether the call reached the platform.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * callInterface maps the SRM code through the company interface config (base stand-in), gets and caches the
 * platform token (credentials from the account stand-in), posts the call to the interface-platform stand-in and runs
 * the extension bean's hooks.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InterfaceUtilTest {

    /**
     * Every seeded row and call uses this account; seed deletes its earlier rows first so the
     * fixed ids can be inserted again.
     */
    static final String ACCOUNT = "710001";

    /**
     * The seeded platform URL is built from this port, so both must agree and the port must be
     * free when the class starts.
     */
    static final int PLATFORM_PORT = 18201;

    /**
     * Shared by all tests in the class, so the tests compare counts or take the last request
     * instead of expecting an empty list.
     */
    static InterfacePlatformStub platform;

    @Autowired
    private InterfaceUtil interfaceUtil;

    @Autowired
    private RedisUtil redisUtil;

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

    @BeforeEach
    void seed() {
        jdbc.update("delete from stub_company_interface_config where els_account = ?", ACCOUNT);
        // t35-1 and t35-2 share pushSupplier: t35-2 belongs to company C9 and has no extension
        // bean, while the other rows have no company and apply account-wide. The last three SRM
        // codes map to the platform codes stalled in the timeout test.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code, company_code, custom_bean) values"
                + " ('t35-1', ?, 'pushSupplier', 'SUPPLIER_SAVE', null, 'supplierPushExtend'),"
                + " ('t35-2', ?, 'pushSupplier', 'SUPPLIER_QUERY', 'C9', null),"
                + " ('t35-3', ?, 'retrySupplier', 'MATERIAL_SAVE', null, 'supplierRetryExtend'),"
                + " ('t35-4', ?, 'logSupplier', 'SUPPLIER_LIST', null, 'supplierLogExtend'),"
                + " ('t35-5', ?, 'throwSupplier', 'MATERIAL_QUERY', null, 'supplierPushExtend')", ACCOUNT, ACCOUNT, ACCOUNT, ACCOUNT, ACCOUNT);
        // Writes the platform URL, app key and secret for the account; later calls swap the key or
        // secret to change the token the platform gives back.
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PLATFORM_PORT, "srm-app-key", "srm-app-secret");
    }

    private JSONObject call(String companyCode, Object custom) {
        JSONObject param = new JSONObject();
        param.put("bus_account", ACCOUNT);
        param.put("srm_interface_code", "pushSupplier");
        // The custom object is passed on to the extension bean; the tests read it back as extended
        // or use skip and cancel to steer the hooks.
        return interfaceUtil.callInterface(ACCOUNT, companyCode, param, custom);
    }

    @Test
    void callsThePlatformThroughTheConfigAndTheExtensionBean() {
        JSONObject saved = call(null, "S-100");
        assertThat(saved.getIntValue("code")).isEqualTo(200);
        assertThat(saved.getString("extended")).isEqualTo("S-100");
        // The last recorded request is the one just sent, and its body carries the custom value as
        // supplierCode.
        JSONObject sent = platform.received().get(platform.received().size() - 1);
        assertThat(sent.getString("interface_code")).isEqualTo("SUPPLIER_SAVE");
        assertThat(sent.getJSONObject("body").getString("supplierCode")).isEqualTo("S-100");
        // the token is cached for the account, shorter than the platform's expiresIn
        JSONObject auth = (JSONObject) redisUtil.get("sys:thirdAuth:interfaceToken:" + ACCOUNT);
        assertThat(auth.getString("appUrl")).isEqualTo("http://127.0.0.1:" + PLATFORM_PORT);

        // the company's own config wins: the query interface, no extension bean, reads back what was saved
        JSONObject page = call("C9", null);
        // The total includes the supplier saved by the first call, so this step depends on running
        // after it.
        assertThat(page.getJSONObject("result").getIntValue("total")).isGreaterThanOrEqualTo(1);
        // a company without its own config falls back to the account-wide one
        assertThat(call("C1", "S-200").getString("extended")).isEqualTo("S-200");

        // invokeCheck says no: "222"; before cancels: null; neither reaches the platform
        int before = platform.received().size();
        assertThat(call(null, "skip").getString("code")).isEqualTo("222");
        assertThat(call(null, "cancel")).isNull();
        assertThat(platform.received()).hasSize(before);

        // a token that lives 200 s or less is not cached
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PLATFORM_PORT, "short-app-key", "short-app-secret");
        assertThat(call(null, "S-300").getIntValue("code")).isEqualTo(200);
        assertThat(redisUtil.hasKey("sys:thirdAuth:interfaceToken:" + ACCOUNT)).isFalse();
    }

    @Test
    void refusesWithoutConfigOrCredentials() {
        JSONObject param = new JSONObject();
        param.put("srm_interface_code", "noSuchCode");
        // An unknown SRM code fails with a message that names the code.
        assertThatThrownBy(() -> interfaceUtil.callInterface(ACCOUNT, null, param, null))
                .isInstanceOf(ELSBootException.class).hasMessageContaining("noSuchCode");
        JSONObject blank = new JSONObject();
        assertThatThrownBy(() -> interfaceUtil.callInterface(ACCOUNT, null, blank, null))
                .isInstanceOf(ELSBootException.class).hasMessageContaining("SRM内部接口编码不能为空");
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PLATFORM_PORT, "srm-app-key", "wrong-secret");
        // With a wrong secret no token is issued, and the call fails with the token error.
        assertThatThrownBy(() -> call(null, "S-1")).isInstanceOf(ELSBootException.class).hasMessageContaining("获取接口平台token失败");
    }

    /** retries a read timeout once */
    @Component("supplierRetryExtend")
    static class SupplierRetryExtend extends SupplierPushExtend {
        @Override
        public int tryOnceWithReadTimeOut() {
            return 1;
        }
    }

    /** keeps a timed-out request instead of failing */
    @Component("supplierLogExtend")
    static class SupplierLogExtend extends SupplierPushExtend {
        /**
         * A copy-on-write list, because the pool thread adds to it while the test thread reads it.
         */
        static final List<JSONObject> LOGGED = new CopyOnWriteArrayList<>();

        @Override
        public boolean rollbackWithTimeOut() {
            return false;
        }

        @Override
        public void logTimeOutParam(JSONObject param, Object custom, Object convertCustom) {
            LOGGED.add(param);
        }
    }

    /** the three timeout cases run side by side, as each waits out the 300 s read timeout */
    @Test
    void readTimeoutsRetryOrLogAsTheExtensionAllows() throws Exception {
        // Each code's first request is held past the read timeout; with a count of 1, the retry of
        // MATERIAL_SAVE goes through.
        platform.stall("MATERIAL_SAVE", 1);
        platform.stall("SUPPLIER_LIST", 1);
        platform.stall("MATERIAL_QUERY", 1);
        // Three threads, so the three timeouts overlap instead of adding up.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        CompletableFuture<JSONObject> retried = CompletableFuture.supplyAsync(() -> callSlow("retrySupplier", "S-400"), pool);
        CompletableFuture<JSONObject> logged = CompletableFuture.supplyAsync(() -> callSlow("logSupplier", "S-500"), pool);
        CompletableFuture<JSONObject> thrown = CompletableFuture.supplyAsync(() -> callSlow("throwSupplier", "S-600"), pool);

        assertThat(retried.get().getString("extended")).isEqualTo("S-400");
        assertThat(platform.received().stream().filter(p -> "MATERIAL_SAVE".equals(p.getString("interface_code")))).hasSize(2);
        assertThat(logged.get()).isNull();
        assertThat(SupplierLogExtend.LOGGED).singleElement().satisfies(p -> assertThat(p.getJSONObject("body").getString("supplierCode")).isEqualTo("S-500"));
        // supplierPushExtend neither retries nor logs, so the timeout comes out as an exception
        // and MATERIAL_QUERY is sent only once.
        assertThatThrownBy(thrown::get).hasMessageContaining("Read timed out");
        assertThat(platform.received().stream().filter(p -> "MATERIAL_QUERY".equals(p.getString("interface_code")))).hasSize(1);
        pool.shutdown();
    }

    private JSONObject callSlow(String srmInterfaceCode, String supplierCode) {
        JSONObject param = new JSONObject();
        param.put("bus_account", ACCOUNT);
        param.put("srm_interface_code", srmInterfaceCode);
        // The five-argument overload takes one more object after the supplier code, passed as null
        // here.
        return interfaceUtil.callInterface(ACCOUNT, null, param, supplierCode, null);
    }
}
