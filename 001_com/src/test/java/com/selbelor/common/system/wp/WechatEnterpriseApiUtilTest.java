package com.selbelor.common.system.wp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.stubs.thirdapi.ThirdApiStub;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/** WeChat Work: suite ticket, suite token, permanent code, auth info, the callbacks and the service-provider calls against the third-API stand-in. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WechatEnterpriseApiUtilTest {

    static final String SUITE = "wx-suite", SECRET = "wx-suite-secret", CORP = "third-corp-713042";

    static final String PROVIDER = "wx-corp", PROVIDER_SECRET = "wx-provider-secret";

    /** on the port that StandIns points the settings els.third-api.* at */
    static ThirdApiStub thirdApi;

    @Autowired
    private WechatEnterpriseApiUtil util;

    @Autowired
    private RedisUtil redisUtil;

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

    private long ttl(String key) {
        try (RedisConnection connection = connectionFactory.getConnection()) {
            return connection.ttl(key.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void suiteFlowsAndCallbacks() {
        Map<String, String> cancel = Map.of("SuiteId", SUITE, "AuthCorpId", CORP);
        util.cancelAuth(cancel);
        try {
            // no ticket pushed yet: no request is made
            assertThatThrownBy(() -> util.getSuiteToken(SUITE, SECRET)).isInstanceOf(ELSBootException.class).hasMessage("Suite Ticket is empty.");
            // a ticket the service never pushed is refused with its error
            util.setSuiteTicket(Map.of("SuiteId", SUITE, "SuiteTicket", "forged"));
            assertThatThrownBy(() -> util.getSuiteToken(SUITE, SECRET)).hasMessage("invalid suite ticket");

            util.setSuiteTicket(Map.of("SuiteId", SUITE, "SuiteTicket", thirdApi.pushSuiteTicket(SUITE)));
            String token = util.getSuiteToken(SUITE, SECRET);
            assertThat(thirdApi.isValid(token)).isTrue();
            assertThat(util.getSuiteToken(SUITE, SECRET)).isEqualTo(token);
            assertThat(ttl(WechatEnterpriseConfig.suiteTokenRedisKey + SUITE)).isBetween(7100L, 7200L);

            // create_auth callback: the auth code is traded for a permanent code, cached under the corp
            JSONObject created = util.createAuth(SECRET, Map.of("SuiteId", SUITE, "AuthCode", thirdApi.authorize(SUITE, CORP, "Test Corp")));
            String permanentCode = created.getString("permanent_code");
            assertThat(created.getJSONObject("auth_corp_info").getString("corpid")).isEqualTo(CORP);
            assertThat(redisUtil.get(WechatEnterpriseConfig.permanentCodeRedisKey + CORP)).isEqualTo(permanentCode);
            // the self-built app's server reads the auth info with the cached permanent code
            assertThat(util.getAuthInfo(CORP, SUITE, SECRET).getJSONObject("auth_corp_info").getString("corp_name")).isEqualTo("Test Corp");

            // change_auth: the old code is dropped and a new one fetched with the pushed auth code
            util.changeAuth(SECRET, Map.of("SuiteId", SUITE, "AuthCorpId", CORP, "AuthCode", thirdApi.authorize(SUITE, CORP, "Test Corp")));
            String changed = (String) redisUtil.get(WechatEnterpriseConfig.permanentCodeRedisKey + CORP);
            assertThat(changed).isNotEqualTo(permanentCode);
            assertThat(util.getAuthInfo(CORP, "ignored", SUITE, SECRET).getJSONObject("auth_corp_info").getString("corpid")).isEqualTo(CORP);
            // an auth code is good once
            assertThatThrownBy(() -> util.getPermanentCode("auth-used", null, SUITE, SECRET, null)).hasMessage("invalid auth_code");

            // cancel_auth clears the code, the ticket and the token
            util.cancelAuth(cancel);
            assertThatThrownBy(() -> util.getAuthInfo(CORP, SUITE, SECRET)).isInstanceOf(ELSBootException.class);
            assertThatThrownBy(() -> util.getSuiteToken(SUITE, SECRET)).hasMessage("Suite Ticket is empty.");
        } finally {
            util.cancelAuth(cancel);
        }
    }

    @Test
    void providerCalls() {
        String link = WechatEnterpriseConfig.customizedAuthUrlRedisKey + PROVIDER + List.of("tpl-1") + "tpl-1";
        List<String> keys = List.of(link, WechatEnterpriseConfig.providerTokenRedisKey + PROVIDER,
                WechatEnterpriseConfig.corpIdToOpenCorpIdRedisKey + CORP, WechatEnterpriseConfig.userIdToOpenUserIdRedisKey + "provider-user");
        keys.forEach(redisUtil::del);
        try {
            assertThatThrownBy(() -> util.getProviderToken(PROVIDER, "some-secret")).hasMessage("invalid corpid or provider_secret");

            String url = util.getCustomizedAuthUrl(PROVIDER, PROVIDER_SECRET, "provider", List.of("tpl-1"));
            assertThat(url).contains("state=provider", "templateid_list=tpl-1");
            assertThat(ttl(link)).isBetween(3500L, 3600L);
            // served from Redis: the key holds no state, so the link of state "provider" comes back
            assertThat(util.getCustomizedAuthUrl(PROVIDER, PROVIDER_SECRET, "other", List.of("tpl-1"))).isEqualTo(url);

            String openCorpId = util.corpIdToOpenCorpId(CORP, PROVIDER, PROVIDER_SECRET);
            assertThat(openCorpId).isNotBlank().isNotEqualTo(CORP);
            assertThat(util.userIdToOpenUserId("provider-user", PROVIDER, PROVIDER_SECRET)).isNotBlank().isNotEqualTo(openCorpId);
        } finally {
            keys.forEach(redisUtil::del);
        }
    }
}
