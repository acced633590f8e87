/*
 * Tests XcUtil.getToken against a local platform server: the request is signed with the Xc client
 * from the connector config, and the token is cached until the end of the day. Before each test,
 * seed creates the schema, removes leftovers and writes the token interface config, the platform
 * auth, an Xc account of source type 1 and a connector config. The test's steps depend on order: a
 * first call caches the token, a second call must return it from the cache, and after the cache is
 * removed, a wrong secret must be refused. A second test checks how XcMarketUtil encodes query
 * parameters.
 */
package com.selbelor.modules.third.jdyxc.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/** XcUtil.getToken signs the app-token request with the tenant's Xc client, through the platform, and caches it to the day's end. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class XcUtilTest {

    static final String ACCOUNT = "713138";

    /**
     * The platform base URL and the Xc account's domain both point to this port.
     */
    static final int PORT = 18238;

    static InterfacePlatformStub platform;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private RedisConnectionFactory connectionFactory;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DataSource dataSource;

    @BeforeAll
    static void standIns() throws Exception {
        // Started once for the class and stopped in stop.
        platform = new InterfacePlatformStub().start(PORT);
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @BeforeEach
    void seed() throws Exception {
        DataLayer.schema(dataSource);
        // Clears leftovers from a run that stopped early, so the inserts below do not collide.
        clean();
        // Only the token interface is configured, since no business call is made here.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code) values ('t38-1', ?, 'getXCToken', 'XC_GET_TOKEN')", ACCOUNT);
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PORT, "srm-app-key", "srm-app-secret");
        // Source type 1 makes the token request sign with this account's own connector config.
        jdbc.update("insert into third_party_instance_xc_account (id, els_account, source_type, app_key, app_secret, client_id, domain, status)"
                + " values ('t38-acc', ?, '1', 'xc-app-key', 'xc-app-secret', 'xc-client', 'http://127.0.0.1:" + PORT + "', '1')", ACCOUNT);
        clientSecret("xc-client-secret");
    }

    /**
     * Replaces the single connector config row, so only the client secret used for signing
     * changes.
     */
    private void clientSecret(String secret) {
        jdbc.update("delete from stub_connector_config where els_account = ?", ACCOUNT);
        jdbc.update("insert into stub_connector_config (id, els_account, system_code, system_version, request_json_param) values ('t38-cc', ?, 'XC', '2', ?)",
                ACCOUNT, "[{\"clientId\":\"xc-client\"},{\"clientSecret\":\"" + secret + "\"}]");
    }

    @AfterEach
    void clean() {
        // Both the cached token and the cached Xc account are removed, so each test reads the rows
        // it seeded.
        redisUtil.del("sys:jopXc:" + ACCOUNT, "sys:jopXc:thirdXcAccount:" + ACCOUNT);
        jdbc.update("delete from stub_company_interface_config where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_connector_config where els_account = ?", ACCOUNT);
        jdbc.update("delete from third_party_instance_xc_account where els_account = ?", ACCOUNT);
    }

    @Test
    void getsSignsAndCachesTheAppToken() {
        String token = XcUtil.getToken(ACCOUNT);
        // The token is the one the platform issued.
        assertThat(token).startsWith("xc-");
        long ttl;
        try (RedisConnection connection = connectionFactory.getConnection()) {
            ttl = connection.ttl(("sys:jopXc:" + ACCOUNT).getBytes(StandardCharsets.UTF_8));
        }
        // cached to the day's end (23:59), in seconds
        int minutes = com.selbelor.modules.third.base.util.BaseDateUtil.getMinutesToMidnight();
        // The expiry is read from Redis in seconds and compared with minutes to midnight times 60.
        // The lower bound leaves two minutes' margin for run time and rounding.
        assertThat(ttl).isBetween(minutes * 60L - 120, minutes * 60L);
        // A second call returns the same token from the cache.
        assertThat(XcUtil.getToken(ACCOUNT)).isEqualTo(token);

        // a wrong client secret gives a signature the Xc side refuses
        redisUtil.del("sys:jopXc:" + ACCOUNT);
        clientSecret("not-the-secret");
        assertThatThrownBy(() -> XcUtil.getToken(ACCOUNT)).isInstanceOf(ELSBootException.class).hasMessage("signature check failed");
    }

    @Test
    void encodesQueriesWithNumbers() {
        // Keys come out in alphabetical order, the number 1 becomes text, and the space in "a b"
        // is written as %2B, the encoded form of a plus sign.
        assertThat(XcMarketUtil.getQueryEncode(new JSONObject().fluentPut("page", 1).fluentPut("name", "a b"))).isEqualTo("name=a%2Bb&page=1");
    }
}
