/*
 * Integration tests of the request-body filter. Two token users of account webe2 are registered
 * once, and only webu3 has bankAccount as a sensitive field. echo() logs in, posts BODY to
 * /els/test/echo and returns the JSON it gets back, so stripped fields show up as missing or null.
 * FailingController counts its calls to show that a request whose handler throws is not passed on
 * a second time.
 */
package com.selbelor.common.filter;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.util.RedisUtil;
import com.selbelor.support.StandIns;
import com.selbelor.support.TokenUsers;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The JSON body posted by a logged-in user reaches the handler with the user's sensitive fields (account
 * stand-in) emptied, in nested objects and arrays too; another user's body arrives unchanged; a failing handler runs once.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CustomFilterTest {

    /**
     * bankAccount appears at the top level, in the nested head object and in an element of the
     * items array, so stripping is checked in all three places.
     */
    private static final String BODY = "{\"name\":\"n\",\"bankAccount\":\"6222\",\"head\":{\"bankAccount\":\"1\",\"k\":2},"
            + "\"items\":[{\"bankAccount\":\"3\",\"k\":4}]}";

    /** a handler that counts its calls and fails */
    @RestController
    static class FailingController {
        /**
         * Static and never reset; only aFailingHandlerRunsOnce posts to this handler, so exactly
         * one call is expected.
         */
        static final AtomicInteger CALLS = new AtomicInteger();

        @PostMapping("/els/test/fail")
        public void fail(@RequestBody Map<String, Object> body) {
            CALLS.incrementAndGet();
            throw new IllegalStateException("web fail");
        }
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisUtil redis;

    @BeforeAll
    static void standIns() {
        StandIns.start();
        // Login later names each user by account and sub-account joined with an underscore, as in
        // webe2_1001.
        TokenUsers.add("webu3", "webe2", "1001", "pw-webu3", 1);
        TokenUsers.addSensitiveField("webu3", "bankAccount");
        TokenUsers.add("webu4", "webe2", "1002", "pw-webu4", 1);
    }

    @AfterAll
    static void cleanUp() {
        TokenUsers.removeAll();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> echo(String account, String password) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The token from the login goes in the X-Access-Token header.
        headers.set("X-Access-Token", TokenUsers.login(redis, account, password));
        return rest.postForObject("/els/test/echo", new HttpEntity<>(BODY, headers), Map.class);
    }

    @Test
    void aFailingHandlerRunsOnce() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Access-Token", TokenUsers.login(redis, "webe2_1002", "pw-webu4"));
        // webu4 has no sensitive field, so the body arrives whole and only the thrown exception
        // causes the 500.
        assertThat(rest.postForEntity("/els/test/fail", new HttpEntity<>(BODY, headers), String.class).getStatusCodeValue()).isEqualTo(500);
        assertThat(FailingController.CALLS).hasValue(1);
    }

    @Test
    @SuppressWarnings("unchecked")
    void sensitiveFieldsAreStrippedForTheirUserOnly() {
        Map<String, Object> stripped = echo("webe2_1001", "pw-webu3");
        // isNull passes whether the key is gone or set to null.
        assertThat(stripped.get("bankAccount")).isNull();
        assertThat(stripped).containsEntry("name", "n");
        // The sibling field k keeps its value 2, so only the named field is touched.
        assertThat((Map<String, Object>) stripped.get("head")).doesNotContainEntry("bankAccount", "1").containsEntry("k", 2);
        assertThat(((List<Map<String, Object>>) stripped.get("items")).get(0)).doesNotContainEntry("bankAccount", "3");

        Map<String, Object> unchanged = echo("webe2_1002", "pw-webu4");
        // The other user of the same account gets the body back unchanged, at the top level and in
        // the array alike.
        assertThat(unchanged).containsEntry("bankAccount", "6222");
        assertThat(((List<Map<String, Object>>) unchanged.get("items")).get(0)).containsEntry("bankAccount", "3");
    }
}
