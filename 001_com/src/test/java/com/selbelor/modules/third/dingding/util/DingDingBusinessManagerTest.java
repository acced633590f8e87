/*
 * Tests DingDingBusinessManager through a small subclass that calls it the way a business module
 * would, against a local platform server seeded once with three users. Before each test, the
 * cached token is removed and interface config rows are written that map the two SRM interface
 * codes to platform codes. The platform auth is then seeded and a DingTalk app config is written.
 * One test checks that a token is fetched once, cached in Redis with a bounded expiry and reused
 * for the next page. The other checks the messages raised for a refused token, a wrong app key and
 * a missing config.
 */
package com.selbelor.modules.third.dingding.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;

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

/** DingTalk calls get and cache the access token through the platform and page the platform's lists. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DingDingBusinessManagerTest {

    /**
     * Every row and Redis key in this class is scoped to this account, so clean can remove them
     * without touching other tests' data.
     */
    static final String ACCOUNT = "713039";

    /**
     * The server started in standIns listens here, and seed points the platform auth at the same
     * port.
     */
    static final int PORT = 18239;

    /**
     * The test reads this key and its expiry directly, and deletes it before and after each test
     * so every test starts with no cached token.
     */
    static final String TOKEN_KEY = "sys:dingding:third:token:" + ACCOUNT;

    static InterfacePlatformStub platform;

    /** what a business module holds: a DingTalk sync built on the manager */
    static class UserSync extends DingDingBusinessManager {
        /**
         * The cursor is passed through as an offset with a page size of 2. With three users, the
         * list therefore spans two pages.
         */
        JSONObject users(int cursor) {
            JSONObject body = new JSONObject();
            body.put("cursor", cursor);
            body.put("size", 2);
            return getDataDetail(ACCOUNT, "dingUserList", body);
        }
    }

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisConnectionFactory connectionFactory;

    @BeforeAll
    static void standIns() throws Exception {
        // Started once for the whole class and stopped in stop. Its received log keeps growing
        // across tests, which is why the first test counts token calls before it compares.
        platform = new InterfacePlatformStub().start(PORT);
        for (String name : new String[] {"Ann", "Bo", "Cy"}) {
            platform.put(ACCOUNT, "dingUser", new JSONObject().fluentPut("name", name));
        }
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @BeforeEach
    void seed() {
        redisUtil.del(TOKEN_KEY);
        jdbc.update("delete from stub_company_interface_config where els_account = ?", ACCOUNT);
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code) values"
                + " ('t39-1', ?, 'getDingdingToken', 'DING_GET_TOKEN'), ('t39-2', ?, 'dingUserList', 'DING_USER_LIST')", ACCOUNT, ACCOUNT);
        // Points the platform auth for this account at the local server, so both the token call
        // and the list call reach it.
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PORT, "srm-app-key", "srm-app-secret");
        // Deletes any existing row first, so repeated calls always leave exactly one DingTalk
        // config for the account.
        dingConfig("ding-app-key");
    }

    @AfterEach
    void clean() {
        redisUtil.del(TOKEN_KEY);
        jdbc.update("delete from stub_acc_just_auth_config where els_account = ?", ACCOUNT);
    }

    private void dingConfig(String appKey) {
        jdbc.update("delete from stub_acc_just_auth_config where els_account = ?", ACCOUNT);
        jdbc.update("insert into stub_acc_just_auth_config (id, els_account, type, client_id, client_secret) values ('t39', ?, 'DINGTALK', ?, 'ding-app-secret')",
                ACCOUNT, appKey);
    }

    @Test
    void getsCachesTheTokenAndPagesTheList() {
        UserSync sync = new UserSync();
        JSONObject first = sync.users(0);
        // Cursor 0 with size 2 gives the first two users in insertion order, and has_more signals
        // a further page.
        assertThat(first.getJSONArray("list")).extracting(u -> ((JSONObject) u).getString("name")).containsExactly("Ann", "Bo");
        assertThat(first.getBoolean("has_more")).isTrue();
        String token = (String) redisUtil.get(TOKEN_KEY);
        assertThat(token).isNotBlank();
        long ttl;
        try (RedisConnection connection = connectionFactory.getConnection()) {
            ttl = connection.ttl(TOKEN_KEY.getBytes(StandardCharsets.UTF_8));
        }
        // The expiry is read straight from Redis in seconds. It must fall between 7000 and 7140,
        // which also shows the token was cached with an expiry and not kept forever.
        assertThat(ttl).isBetween(7000L, 7140L);

        // Token calls are counted before the second page, so the assertion after it can show that
        // the count did not grow.
        int tokenCalls = (int) platform.received().stream().filter(p -> "DING_GET_TOKEN".equals(p.getString("interface_code"))).count();
        // The second page starts at the cursor returned by the first page, which leaves only Cy,
        // with has_more false.
        JSONObject second = sync.users(first.getIntValue("next_cursor"));
        assertThat(second.getJSONArray("list")).hasSize(1);
        assertThat(second.getBoolean("has_more")).isFalse();
        // the cached token served the second page
        assertThat(platform.received().stream().filter(p -> "DING_GET_TOKEN".equals(p.getString("interface_code")))).hasSize(tokenCalls);
        // The last request the platform received is the second list call. Its url_param carries
        // the token cached in Redis.
        assertThat(platform.received().get(platform.received().size() - 1).getJSONObject("url_param").getString("access_token")).isEqualTo(token);
    }

    @Test
    void refusesBadCredentialsAndTokens() {
        // A token already in Redis is sent as is, without a fresh fetch. The platform's refusal
        // then surfaces as an ELSBootException carrying the platform's message.
        redisUtil.set(TOKEN_KEY, "not-a-token", 60);
        assertThatThrownBy(() -> new UserSync().users(0)).isInstanceOf(ELSBootException.class).hasMessage("invalid access_token");
        redisUtil.del(TOKEN_KEY);
        // With no cached token and a wrong app key, the token request fails. The platform's
        // message is appended to a fixed prefix.
        dingConfig("wrong-key");
        assertThatThrownBy(() -> new UserSync().users(0)).isInstanceOf(ELSBootException.class).hasMessage("获取钉钉token失败：invalid appkey or appsecret");
        // With no DingTalk config row for the account, the call fails before any token request,
        // with a message about the missing appKey and appSecret.
        jdbc.update("delete from stub_acc_just_auth_config where els_account = ?", ACCOUNT);
        assertThatThrownBy(() -> new UserSync().users(0)).isInstanceOf(ELSBootException.class).hasMessageContaining("未配置钉钉appKey和appSecret");
    }
}
