package com.selbelor.shiro.authc;

import static org.assertj.core.api.Assertions.assertThat;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.support.StandIns;
import com.selbelor.support.TokenUsers;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * A request carrying X-Access-Token is logged in through ShiroRealm (account stand-in) before it reaches a
 * business path; refused tokens are answered with the realm's message; a repeat login is signed out.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ShiroRealmTest {

    private static final String WHOAMI = "/els/test/whoami?role=webbuyer&perm=web:order:edit";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisUtil redis;

    @BeforeAll
    static void standIns() {
        // the repeat-login notice looks its city up at a public address (AddressUtil): HTTPS goes to a closed local port
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        StandIns.start();
        TokenUsers.add("webu1", "webe1", "1001", "pw-webu1", 1);
        TokenUsers.add("webu2", "webe1", "1002", "pw-webu2", 0);
    }

    @AfterAll
    static void cleanUp() {
        TokenUsers.removeAll();
    }

    private ResponseEntity<Map> whoami(String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("X-Access-Token", token);
        }
        return rest.exchange(WHOAMI, HttpMethod.GET, new HttpEntity<>(headers), Map.class);
    }

    private void assertRefused(String token, String message) {
        ResponseEntity<Map> answer = whoami(token);
        assertThat(answer.getStatusCodeValue()).isEqualTo(500);
        assertThat(String.valueOf(answer.getBody().get("message"))).contains(message);
    }

    @Test
    void validTokenReachesHandlerAsThatUser() {
        ResponseEntity<Map> answer = whoami(TokenUsers.login(redis, "webe1_1001", "pw-webu1"));
        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        assertThat(answer.getBody()).containsEntry("user", "webe1_1001").containsEntry("tenant", "webe1")
                .containsEntry("hasRole", true).containsEntry("isPermitted", true);
    }

    @Test
    void refusedTokensGetTheRealmsMessage() {
        assertRefused(null, "token为空!");
        assertRefused("not-a-jwt", "token非法无效!");
        assertRefused(JwtUtil.sign("webe9_1001", "x"), "用户不存在!");
        assertRefused(TokenUsers.login(redis, "webe1_1002", "pw-webu2"), "账号已被锁定");
        // a token never issued (no sys:token:<token> in Redis), as after its cache entry has expired
        assertRefused(JwtUtil.sign("webe1_1001", "never-issued"), "Token失效，请重新登录!");
    }

    @Test
    void expiredJwtOfALiveCacheEntryIsRenewed() {
        String token = TokenUsers.login(redis, "webe1_1001", "pw-webu1");
        String expired = JWT.create().withClaim("account", "webe1_1001").withExpiresAt(new Date(System.currentTimeMillis() - 1000))
                .sign(Algorithm.HMAC256("pw-webu1"));
        redis.set("sys:token:" + token, expired, 600);
        assertThat(whoami(token).getStatusCodeValue()).isEqualTo(200);
        String renewed = (String) redis.get("sys:token:" + token);
        assertThat(renewed).isNotEqualTo(expired);
        assertThat(JwtUtil.verify(renewed, "webe1_1001", "pw-webu1")).isTrue();
    }

    @Test
    void repeatLoginIsNotifiedAndSignedOut() throws InterruptedException {
        // the user is its own contact: the notice goes to it (supplier stand-in) and is recorded by the base stand-in
        TokenUsers.jdbc().update("INSERT INTO stub_supplier_contact (id, els_account, to_els_account, sub_account) VALUES ('webc1', 'webe1', 'webe1', '1001')");
        String token = TokenUsers.login(redis, "webe1_1001", "pw-webu1");
        redis.set("sys:token:repeat:" + token, "1", 600);
        // ELSBootSignOutException: its message is the sign-out code CommonConstant.SC_ELS_SIGN_OUT
        assertRefused(token, "520");
        // a token issued within the same second for the same user is the same text: later tests must not find the mark
        redis.del("sys:token:repeat:" + token);
        String query = "SELECT msg_body FROM stub_message_record WHERE msg_body LIKE '%repeatLoginNotification%' AND msg_body LIKE '%webe1%'";
        List<String> notices = TokenUsers.jdbc().queryForList(query, String.class);
        for (int i = 0; i < 40 && notices.isEmpty(); i++) {
            Thread.sleep(250);
            notices = TokenUsers.jdbc().queryForList(query, String.class);
        }
        TokenUsers.jdbc().update(query.replace("SELECT msg_body", "DELETE"));
        assertThat(notices).singleElement().asString().contains("\"logCity\":\"未知\"").contains("logIp").contains("logTime");
    }
}
