/*
 * Tests the Xc market app-authorization callback the way a callback controller handles it. Each
 * request is signed with HMAC-SHA256 under the client secret, and its body is encrypted with
 * AES-CBC under the app secret. XcMarketUtil checks the headers and query, the body is decrypted,
 * and the bean named by msg_type handles the result. That handler inserts, updates or deletes the
 * Xc account row of the tenant owning each item's instance and removes the cached account. clean
 * deletes the rows of both accounts and the cache key, and clears the tenant context after each
 * test. One test also checks that the logged request keeps the client id but not the app secret.
 */
package com.selbelor.modules.third.jdyxc.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.service.ThirdPartyInstanceService;
import com.selbelor.modules.third.jdyxc.service.MarketBusinessService;
import com.selbelor.modules.third.jdyxc.service.ThirdPartyInstanceXcAccountService;
import com.selbelor.modules.third.jdyxc.util.XcMarketUtil;
import com.selbelor.modules.third.jdyxc.util.XcUtil;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * A Kingdee Xc market callback, as the callback controller of a business module takes it: the
 * signature headers are checked with the client secret, the body decrypted, and the app-authorization push
 * ("app_authorize") upserts or deletes the tenant's Xc account rows and clears their cache.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AppAuthorizeServiceImplTest {

    static final String ACCOUNT = "713038";

    /**
     * A second tenant, so the per-item routing test can show that rows land under different
     * accounts.
     */
    static final String OTHER = "713238";

    static final String CLIENT_SECRET = "xc-client-secret";

    /**
     * 16 ASCII bytes, so the AES key is 128 bits.
     */
    static final String APP_SECRET = "0123456789abcdef";

    /**
     * 16 bytes, the IV length AES-CBC requires.
     */
    static final String IV = "fedcba9876543210";

    @Autowired
    private ApplicationContext context;

    @Autowired
    private ThirdPartyInstanceService instances;

    @Autowired
    private ThirdPartyInstanceXcAccountService xcAccounts;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DataSource dataSource;

    @BeforeEach
    void schema() throws Exception {
        DataLayer.schema(dataSource);
    }

    @AfterEach
    void clean() {
        jdbc.update("delete from third_party_instance where els_account in (?, ?)", ACCOUNT, OTHER);
        jdbc.update("delete from third_party_instance_xc_account where els_account in (?, ?) or outer_instance_id = 'inst-38'", ACCOUNT, OTHER);
        redisUtil.del("sys:jopXc:thirdXcAccount:" + ACCOUNT);
        TenantContext.clear();
    }

    /** the Xc market's side: HMAC-SHA256 of the signed text, as hex, in Base64 */
    private static String sign(String text) throws Exception {
        // Example: the 32-byte MAC becomes 64 lowercase hex characters, and those characters, not
        // the raw bytes, are Base64-encoded.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(CLIENT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String encrypt(String plain) throws Exception {
        // PKCS5 padding pads the payload to a multiple of 16 bytes, matching what decryptBody
        // expects.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** what the callback controller does with a request: check, decrypt, hand to the business bean */
    private Object callback(String operation, boolean tamper) throws Exception {
        // One item for instance inst-38. The operation is the only part that varies between calls.
        String payload = "{\"operation\":\"" + operation + "\",\"data\":[{\"outerInstanceId\":\"inst-38\",\"clientId\":\"cid-38\","
                + "\"appKey\":\"ak-38\",\"appSecret\":\"as-38\",\"domain\":\"http://127.0.0.1:18238\",\"status\":\"1\","
                + "\"agreementCompanyName\":\"星辰测试公司\"}]}";
        MockHttpServletRequest request = new MockHttpServletRequest("POST", XcMarketUtil.PATH + "/" + ACCOUNT);
        request.setQueryString("msg_type=app_authorize&timestamp=1765950000");
        String nonce = "1234567890";
        String timestamp = "1765950000123";
        // The signed text is the method, the URL-encoded path, the query string and the nonce and
        // timestamp headers, each line ending in a newline. checkSign must rebuild exactly this
        // text from the request.
        String signed = String.format("POST\n%s\n%s\nx-api-nonce:%s\nx-api-timestamp:%s\n",
                URLEncoder.encode(XcMarketUtil.PATH + "/" + ACCOUNT, "UTF-8"), "msg_type=app_authorize&timestamp=1765950000", nonce, timestamp);
        request.addHeader("X-Api-Nonce", nonce);
        // With tamper, the timestamp header differs from the signed one, so checkSign recomputes a
        // different MAC and the request is refused before decryption.
        request.addHeader("X-Api-TimeStamp", tamper ? "1" : timestamp);
        // URL-encoded because Base64 can contain plus, slash and equals signs.
        request.addHeader("X-Api-Signature", URLEncoder.encode(sign(signed), "UTF-8"));

        // The tenant must be set before the handler runs, and it is cleared again in clean.
        TenantContext.setTenant(ACCOUNT);
        HashMap<String, String> params = new HashMap<>();
        // Copies the query parameters into a string map, in the shape checkSign takes.
        XcMarketUtil.getParam(request).forEach((k, v) -> params.put(k, (String) v));
        if (!XcMarketUtil.checkSign(new HashMap<>(XcMarketUtil.getHeaders(request)), params, CLIENT_SECRET)) {
            return "refused";
        }
        // Decrypting the freshly encrypted payload with the same IV and app secret gives back the
        // plain JSON.
        JSONObject body = JSONObject.parseObject(XcMarketUtil.decryptBody(encrypt(payload), IV, APP_SECRET));
        // msg_type app_authorize is used as the bean name, so the query string picks the handler.
        return context.getBean(params.get("msg_type"), MarketBusinessService.class).handlerBusiness(body);
    }

    @Test
    void checksDecryptsAndKeepsTheTenantsAccountRows() throws Exception {
        // Ties inst-38 to ACCOUNT, and the handler finds each item's tenant through this link.
        instances.add(new ThirdPartyInstance().setId("inst-38").setElsAccount(ACCOUNT).setThirdType("jdyxc"));
        assertThat(callback("insert", true)).isEqualTo("refused");

        // A stale cached account, whose removal after the insert shows that the handler clears the
        // cache.
        redisUtil.set("sys:jopXc:thirdXcAccount:" + ACCOUNT, "{\"clientId\":\"stale\"}", 240);
        callback("insert", false);
        // Set again because the callback path may have changed or cleared the tenant in
        // TenantContext.
        TenantContext.setTenant(ACCOUNT);
        assertThat(xcAccounts.findByElsAccount()).satisfies(a -> {
            assertThat(a.getClientId()).isEqualTo("cid-38");
            assertThat(a.getAgreementCompanyName()).isEqualTo("星辰测试公司");
            // The row written from the callback has source type 0.
            assertThat(a.getSourceType()).isEqualTo("0");
        });
        assertThat(redisUtil.hasKey("sys:jopXc:thirdXcAccount:" + ACCOUNT)).isFalse();

        // an update of the same tenant overwrites its row
        callback("update", false);
        // Still one row for the account, so the update overwrote the insert.
        assertThat(jdbc.queryForObject("select count(*) from third_party_instance_xc_account where els_account = ?", Integer.class, ACCOUNT)).isEqualTo(1);

        // Fills the cache again, so the delete below has a cached entry it must remove.
        XcUtil.getThirdXcAccount(ACCOUNT);
        callback("delete", false);
        TenantContext.setTenant(ACCOUNT);
        assertThat(xcAccounts.findByElsAccount()).isNull();
        assertThat(redisUtil.hasKey("sys:jopXc:thirdXcAccount:" + ACCOUNT)).as("the cached account").isFalse();
    }

    @Test
    void writesEachItemToTheTenantOfItsOwnInstance() {
        instances.add(new ThirdPartyInstance().setId("inst-38").setElsAccount(ACCOUNT).setThirdType("jdyxc"));
        instances.add(new ThirdPartyInstance().setId("inst-238").setElsAccount(OTHER).setThirdType("jdyxc"));
        // an empty tenant in the request, an item whose instance is gone, then items of two tenants
        context.getBean("app_authorize", MarketBusinessService.class).handlerBusiness(JSONObject.parseObject(
                "{\"operation\":\"insert\",\"elsAccount\":\"\",\"data\":[{\"outerInstanceId\":\"inst-gone\",\"clientId\":\"cid-0\"},"
                        + "{\"outerInstanceId\":\"inst-38\",\"clientId\":\"cid-38\"},{\"outerInstanceId\":\"inst-238\",\"clientId\":\"cid-238\"}]}"));
        // inst-gone has no instance, so its item is skipped. The other two are written under their
        // own instance's account even though elsAccount is empty.
        assertThat(jdbc.queryForList("select concat(els_account, ':', client_id) from third_party_instance_xc_account"
                + " where els_account in (?, ?) order by els_account", String.class, ACCOUNT, OTHER)).containsExactly(ACCOUNT + ":cid-38", OTHER + ":cid-238");
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void logsTheRequestWithoutTheAppSecret(CapturedOutput output) {
        context.getBean("app_authorize", MarketBusinessService.class).handlerBusiness(JSONObject.parseObject(
                "{\"operation\":\"insert\",\"elsAccount\":\"" + ACCOUNT + "\",\"data\":[{\"clientId\":\"cid-38\",\"appSecret\":\"as-38\"}]}"));
        // The log line carries the request with clientId but not the app secret value.
        assertThat(output.getOut()).contains("\"clientId\":\"cid-38\"").doesNotContain("as-38");
    }
}
