/*
 * Checks ThirdTokenUtil's four token getters against a ThirdApiStub, started once on
 * StandIns.THIRD_API_PORT before all tests and stopped after them. checkKind runs one sequence per
 * kind. It clears the cache, fetches with good credentials, and checks that the stub accepts the
 * token and that the Redis TTL is right. It then fetches with a changed secret to prove the cached
 * token comes back. Finally it clears with the lower-case kind name and expects the changed secret
 * to be refused.
 */
package com.selbelor.common.system.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;
import com.selbelor.stubs.thirdapi.ThirdApiStub;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/** ThirdTokenUtil gets the four kinds of token from the third-API stand-in, caches them by expires_in and clears them. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThirdTokenUtilTest {

    /**
     * The account suffix of every cache key, as "<key>:713042".
     */
    static final String ACCOUNT = "713042";

    /** on the port that StandIns points the settings els.third-api.* at */
    static ThirdApiStub thirdApi;

    @Autowired
    private RedisConnectionFactory connectionFactory;

    @BeforeAll
    static void standIns() throws Exception {
        thirdApi = new ThirdApiStub().start(StandIns.THIRD_API_PORT);
    }

    @AfterAll
    static void stop() {
        thirdApi.stop();
    }

    private static JustAuthConfigDTO config(String id, String secret) {
        JustAuthConfigDTO config = new JustAuthConfigDTO();
        config.setClientId(id);
        config.setClientSecret(secret);
        return config;
    }

    /**
     * Reads the remaining TTL in seconds through a raw RedisConnection, with the key as UTF-8
     * bytes.
     */
    private long ttl(String key) {
        try (RedisConnection connection = connectionFactory.getConnection()) {
            return connection.ttl(key.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void checkKind(String type, String key, BiFunction<String, JustAuthConfigDTO, String> get, String id, String secret, long lifetime, String refusal) {
        ThirdTokenUtil.cleanToken(type, ACCOUNT);
        String token = get.apply(ACCOUNT, config(id, secret));
        assertThat(thirdApi.isValid(token)).isTrue();
        // Worked: for lifetime 7200 the TTL must be 7190 to 7195, so the token is cached for
        // somewhat less than its lifetime; for FEISHU it is 6990 to 6995 of 7000.
        assertThat(ttl(key + ":" + ACCOUNT)).isBetween(lifetime - 10, lifetime - 5);
        // cached: the credentials are not asked again
        assertThat(get.apply(ACCOUNT, config(id, "changed"))).isEqualTo(token);
        // Clearing with the lower-case type must still drop the cached token, or the next call
        // would return it instead of failing.
        ThirdTokenUtil.cleanToken(type.toLowerCase(), ACCOUNT);
        // With nothing cached, the changed secret reaches the stub, and its refusal text appears
        // in the ELSBootException.
        assertThatThrownBy(() -> get.apply(ACCOUNT, config(id, "changed"))).isInstanceOf(ELSBootException.class).hasMessageContaining(refusal);
        // Cleared again so no token of this kind stays in Redis.
        ThirdTokenUtil.cleanToken(type, ACCOUNT);
    }

    @Test
    void getsCachesAndClearsTheFourKindsOfToken() {
        // Each call gives type, key prefix, getter, credentials, expected lifetime and the stub's
        // refusal text.
        checkKind("WECHAT_MP", "sys:thirdToken:weixin_mp", ThirdTokenUtil::getWechatMpToken, "wx-mp-app", "wx-mp-secret", 7200, "invalid appid");
        checkKind("WECHAT_ENTERPRISE", "sys:thirdToken:weixin_ep", ThirdTokenUtil::getWechatEpToken, "wx-corp", "wx-corp-secret", 7200, "invalid corpid");
        checkKind("DINGTALK", "sys:thirdToken:dingtalk", ThirdTokenUtil::getDingtalkToken, "ding-app-key", "ding-app-secret", 7200, "invalid appkey");
        checkKind("FEISHU", "sys:thirdToken:feishu", ThirdTokenUtil::getFeiShuToken, "cli-feishu", "feishu-secret", 7000, "app secret invalid");
    }
}
