package com.selbelor.common.filter;

import static org.assertj.core.api.Assertions.assertThat;

import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The running program's CSRF filter: a foreign Referer is refused through /error/exception-throw, whatever the method;
 * localhost, the configured service address and the white-listed domains go through. Without a Referer the Origin is
 * checked the same way, and an opaque ("null") Origin is refused.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "els.config.service.address=https://srm.example.com:8443/els",
        "els.csrf.white.domains=partner.example.org, trusted.example.net"})
class CsrfFilterTest {

    @Autowired
    private TestRestTemplate rest;

    private ResponseEntity<String> call(HttpMethod method, String referer) {
        HttpHeaders headers = new HttpHeaders();
        if (referer != null) {
            headers.set("Referer", referer);
        }
        return rest.exchange("/no-such-page", method, new HttpEntity<>("{}", headers), String.class);
    }

    /** went past the filter: the unknown page gets its own 404 (405 for POST), not the CSRF refusal */
    private void assertPassed(ResponseEntity<String> answer) {
        assertThat(answer.getStatusCodeValue()).isIn(404, 405);
        assertThat(answer.getBody()).doesNotContain("csrf");
    }

    @Test
    void foreignRefererIsRefusedForEveryMethod() {
        for (HttpMethod method : new HttpMethod[]{HttpMethod.GET, HttpMethod.POST}) {
            ResponseEntity<String> answer = call(method, "http://evil.example.com/page");
            assertThat(answer.getStatusCodeValue()).isEqualTo(500);
            assertThat(answer.getBody()).contains("csrf跨站点伪造请求已经被拦截");
        }
        // same host as the service address but another port
        assertThat(call(HttpMethod.GET, "https://srm.example.com:9443/").getStatusCodeValue()).isEqualTo(500);
    }

    @Test
    void withoutRefererTheOriginIsChecked() {
        for (String origin : new String[]{"http://evil.example.com", "null"}) {
            HttpHeaders headers = new HttpHeaders();
            headers.setOrigin(origin);
            ResponseEntity<String> answer = rest.exchange("/no-such-page", HttpMethod.POST, new HttpEntity<>("{}", headers), String.class);
            assertThat(answer.getStatusCodeValue()).isEqualTo(500);
            assertThat(answer.getBody()).contains("csrf跨站点伪造请求已经被拦截");
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setOrigin("https://srm.example.com:8443");
        assertPassed(rest.exchange("/no-such-page", HttpMethod.POST, new HttpEntity<>("{}", headers), String.class));
    }

    @Test
    void allowedRefererOrNoneGoesThrough() {
        assertPassed(call(HttpMethod.GET, null));
        assertPassed(call(HttpMethod.POST, "http://localhost:3000/app"));
        assertPassed(call(HttpMethod.GET, "https://srm.example.com:8443/index"));
        assertPassed(call(HttpMethod.GET, "https://app.partner.example.org/x"));
        assertPassed(call(HttpMethod.GET, "http://trusted.example.net:81/"));
    }
}
