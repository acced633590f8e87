/*
 * Boots the whole application on a random port, logs a user in through Redis, sends one HTTP
 * request as that user and then logs once from the test thread, reading both lines back from the
 * captured console. The request must run first so that its handler line is already in the output
 * when the two lines are searched for by their text.
 */
package com.selbelor.common.trace.logback;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.util.RedisUtil;
import com.selbelor.support.StandIns;
import com.selbelor.support.TokenUsers;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * The program's logback configuration prints elsAccount_subAccount of the logged-in request in
 * each line, NoUser outside a login.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AccountConverterTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisUtil redis;

    /**
     * Runs once before any test, so the user already exists when the test logs in with its name
     * and password.
     */
    @BeforeAll
    static void standIns() {
        StandIns.start();
        TokenUsers.add("webu5", "webe3", "1001", "pw-webu5", 1);
    }

    @AfterAll
    static void cleanUp() {
        TokenUsers.removeAll();
    }

    @Test
    void logLinesCarryTheAccount(CapturedOutput output) {
        HttpHeaders headers = new HttpHeaders();
        // The login name joins the second and third arguments of TokenUsers.add with an
        // underscore, webe3_1001, which is also the account text the handler's log line is
        // expected to show.
        headers.set("X-Access-Token", TokenUsers.login(redis, "webe3_1001", "pw-webu5"));
        rest.exchange("/els/test/whoami?role=r&perm=p", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        // Logged on the test thread after the request has returned, when no request login is
        // active, so the marker for no user is expected instead.
        LoggerFactory.getLogger(AccountConverterTest.class).info("web outside a request");
        // Splits the output on newlines and requires exactly one matching line, so logging the
        // same text twice would fail singleElement.
        assertThat(Arrays.stream(output.getOut().split("\n")).filter(line -> line.contains("web whoami handler")))
                .singleElement().asString().contains("[webe3_1001]");
        assertThat(Arrays.stream(output.getOut().split("\n")).filter(line -> line.contains("web outside a request")))
                .singleElement().asString().contains("[NoUser]");
    }
}
