package com.selbelor.stubs.thirdapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.stubs.http.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.selbelor.stubs.http.StubHttp.answer;
import static com.selbelor.stubs.http.StubHttp.query;

/**
 * Stand-in for the token endpoints of WeChat (official account), WeChat Work, DingTalk and Feishu, which ThirdTokenUtil
 * calls (settings els.third-api.*). Not part of the program. It issues tokens to the apps of its seed
 * (third-api-seed.json, by kind: wechatMp, wechatEp, dingtalk, feishu), answering in each platform's shape, refuses
 * unknown credentials with that platform's error shape, and remembers what it issued ({@link #isValid}).
 * It also stands in for WeChat Work's third-party suite service (/cgi-bin/service/*, which WechatEnterpriseApiUtil
 * calls): it pushes suite tickets ({@link #pushSuiteTicket}) and temporary auth codes of corps that install a suite
 * ({@link #authorize}), issues suite tokens to the seed's wechatEpSuites for a ticket it pushed, and trades an auth code
 * for a permanent code and a permanent code for the corp's auth info, checking the suite token of each call.
 * As WeChat Work's service provider API, it issues provider tokens to the seed's wechatEpProviders and, for a provider
 * token it issued, answers install links and open corp and user ids (the same each time for one id); set_session_info
 * takes a suite token it issued and a pre-auth code.
 * Start: java -cp ... com.selbelor.stubs.thirdapi.ThirdApiStub [port] (default 18250).
 */
public class ThirdApiStub {

    private final JSONObject seed;

    /** token -> expiry (epoch millis) */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private HttpServer server;

    /** suite id -> tickets pushed; suite token -> suite id; auth code or permanent code -> corp (suiteId, corpid, corp_name) */
    private final Map<String, java.util.Set<String>> suiteTickets = new ConcurrentHashMap<>();
    private final Map<String, String> suiteTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> authCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> permanentCodes = new ConcurrentHashMap<>();

    /** provider token -> provider corp id; the install links' lifetime in seconds */
    private final Map<String, String> providerTokens = new ConcurrentHashMap<>();
    private static final int INSTALL_LINK_EXPIRES_IN = 3600;

    public ThirdApiStub() {
        seed = StubHttp.seed("/third-api-seed.json");
    }

    public static void main(String[] args) throws IOException {
        new ThirdApiStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18250);
    }

    public ThirdApiStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/token", ex -> answer(ex, issue("wechatMp", query(ex), "appid", "secret", "access_token", "expires_in")));
        server.createContext("/cgi-bin/gettoken", ex -> answer(ex, issue("wechatEp", query(ex), "corpid", "corpsecret", "access_token", "expires_in")));
        server.createContext("/gettoken", ex -> answer(ex, issue("dingtalk", query(ex), "appkey", "appsecret", "access_token", "expires_in")));
        server.createContext("/open-apis/auth/v3/tenant_access_token/internal",
                ex -> answer(ex, issue("feishu", body(ex), "app_id", "app_secret", "tenant_access_token", "expire")));
        server.createContext("/cgi-bin/service/get_suite_token", ex -> answer(ex, suiteToken(body(ex))));
        server.createContext("/cgi-bin/service/get_permanent_code", ex -> answer(ex, permanentCode(query(ex), body(ex))));
        server.createContext("/cgi-bin/service/get_auth_info", ex -> answer(ex, authInfo(query(ex), body(ex))));
        server.createContext("/cgi-bin/service/get_provider_token",
                ex -> answer(ex, issue("wechatEpProviders", body(ex), "corpid", "provider_secret", "provider_access_token", "expires_in")));
        server.createContext("/cgi-bin/service/get_customized_auth_url", ex -> answer(ex, authUrl(query(ex), body(ex))));
        server.createContext("/cgi-bin/service/corpid_to_opencorpid", ex -> answer(ex, openIds(query(ex), body(ex))));
        server.createContext("/cgi-bin/batch/userid_to_openuserid", ex -> answer(ex, openIds(query(ex), body(ex))));
        server.createContext("/cgi-bin/service/set_session_info", ex -> answer(ex, sessionInfo(query(ex), body(ex))));
        server.start();
        return this;
    }

    /** pushes a new suite ticket of the suite (as WeChat Work does every ten minutes) and returns it */
    public String pushSuiteTicket(String suiteId) {
        String ticket = "ticket-" + UUID.randomUUID().toString().replace("-", "");
        suiteTickets.computeIfAbsent(suiteId, k -> ConcurrentHashMap.newKeySet()).add(ticket);
        return ticket;
    }

    /** a corp installs the suite: returns the temporary auth code pushed with create_auth */
    public String authorize(String suiteId, String corpId, String corpName) {
        String code = "auth-" + UUID.randomUUID().toString().replace("-", "");
        JSONObject corp = new JSONObject();
        corp.put("suiteId", suiteId);
        corp.put("corpid", corpId);
        corp.put("corp_name", corpName);
        authCodes.put(code, corp);
        return code;
    }

    private JSONObject suiteToken(JSONObject body) {
        String suiteId = body.getString("suite_id");
        for (Object item : seed.getJSONArray("wechatEpSuites")) {
            JSONObject suite = (JSONObject) item;
            if (suite.getString("id").equals(suiteId) && suite.getString("secret").equals(body.getString("suite_secret"))) {
                if (!suiteTickets.getOrDefault(suiteId, java.util.Collections.emptySet()).contains(body.getString("suite_ticket"))) {
                    return error(40085, "invalid suite ticket");
                }
                String token = "suite-" + UUID.randomUUID().toString().replace("-", "");
                int expiresIn = suite.getIntValue("expiresIn");
                tokens.put(token, System.currentTimeMillis() + expiresIn * 1000L);
                suiteTokens.put(token, suiteId);
                JSONObject reply = error(0, "ok");
                reply.put("suite_access_token", token);
                reply.put("expires_in", expiresIn);
                return reply;
            }
        }
        return error(40013, "invalid suite_id or suite_secret");
    }

    /** the suite of a valid suite_access_token, or null */
    private String suiteOf(Map<String, Object> query) {
        String token = (String) query.get("suite_access_token");
        return isValid(token) ? suiteTokens.get(token) : null;
    }

    private JSONObject permanentCode(Map<String, Object> query, JSONObject body) {
        String suiteId = suiteOf(query);
        if (suiteId == null) {
            return error(40082, "invalid suite_access_token");
        }
        JSONObject corp = authCodes.remove(String.valueOf(body.getString("auth_code")));
        if (corp == null || !suiteId.equals(corp.getString("suiteId"))) {
            return error(40078, "invalid auth_code");
        }
        String permanentCode = "perm-" + UUID.randomUUID().toString().replace("-", "");
        permanentCodes.put(permanentCode, corp);
        JSONObject reply = error(0, "ok");
        reply.put("permanent_code", permanentCode);
        reply.put("auth_corp_info", corpInfo(corp));
        return reply;
    }

    private JSONObject authInfo(Map<String, Object> query, JSONObject body) {
        String suiteId = suiteOf(query);
        if (suiteId == null) {
            return error(40082, "invalid suite_access_token");
        }
        JSONObject corp = permanentCodes.get(String.valueOf(body.getString("permanent_code")));
        if (corp == null || !suiteId.equals(corp.getString("suiteId")) || !corp.getString("corpid").equals(body.getString("auth_corpid"))) {
            return error(40084, "invalid permanent_code");
        }
        JSONObject reply = error(0, "ok");
        reply.put("auth_corp_info", corpInfo(corp));
        return reply;
    }

    /** the provider corp of a valid provider token (given as provider_access_token or access_token), or null */
    private String providerOf(Map<String, Object> query) {
        String token = (String) query.getOrDefault("provider_access_token", query.get("access_token"));
        return isValid(token) ? providerTokens.get(token) : null;
    }

    private JSONObject authUrl(Map<String, Object> query, JSONObject body) {
        if (providerOf(query) == null) {
            return error(40082, "invalid provider_access_token");
        }
        JSONArray templates = body.getJSONArray("templateid_list");
        JSONObject reply = error(0, "ok");
        reply.put("qrcode_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/install?state=" + body.getString("state")
                + (templates == null ? "" : "&templateid_list=" + String.join(",", templates.toJavaList(String.class))));
        reply.put("expires_in", INSTALL_LINK_EXPIRES_IN);
        return reply;
    }

    /** corpid_to_opencorpid (body corpid) and userid_to_openuserid (body userid_list): ids derived from provider and id */
    private JSONObject openIds(Map<String, Object> query, JSONObject body) {
        String provider = providerOf(query);
        if (provider == null) {
            return error(40082, "invalid provider_access_token");
        }
        JSONObject reply = error(0, "ok");
        if (body.containsKey("corpid")) {
            reply.put("open_corpid", openId(provider, "corp", body.getString("corpid")));
            return reply;
        }
        JSONArray list = new JSONArray();
        for (String userId : body.getJSONArray("userid_list").toJavaList(String.class)) {
            JSONObject item = new JSONObject();
            item.put("userid", userId);
            item.put("open_userid", openId(provider, "user", userId));
            list.add(item);
        }
        reply.put("open_userid_list", list);
        return reply;
    }

    private static String openId(String provider, String kind, String id) {
        return UUID.nameUUIDFromBytes((provider + "/" + kind + "/" + id).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private JSONObject sessionInfo(Map<String, Object> query, JSONObject body) {
        if (suiteOf(query) == null) {
            return error(40082, "invalid suite_access_token");
        }
        if (body.getString("pre_auth_code") == null || body.getString("pre_auth_code").isEmpty()) {
            return error(40077, "invalid pre_auth_code");
        }
        return error(0, "ok");
    }

    private static JSONObject corpInfo(JSONObject corp) {
        JSONObject info = new JSONObject();
        info.put("corpid", corp.getString("corpid"));
        info.put("corp_name", corp.getString("corp_name"));
        return info;
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject();
        reply.put("errcode", code);
        reply.put("errmsg", message);
        return reply;
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return body == null ? new JSONObject() : body;
    }

    public void stop() {
        server.stop(0);
    }

    /** whether the token was issued here and has not run out */
    public boolean isValid(String token) {
        Long expiry = token == null ? null : tokens.get(token);
        return expiry != null && expiry >= System.currentTimeMillis();
    }

    private JSONObject issue(String kind, Map<String, Object> params, String idName, String secretName, String tokenName, String expiryName) {
        JSONObject reply = new JSONObject();
        for (Object item : seed.getJSONArray(kind)) {
            JSONObject app = (JSONObject) item;
            if (app.getString("id").equals(params.get(idName)) && app.getString("secret").equals(params.get(secretName))) {
                String token = kind + "-" + UUID.randomUUID().toString().replace("-", "");
                int expiresIn = app.getIntValue("expiresIn");
                tokens.put(token, System.currentTimeMillis() + expiresIn * 1000L);
                if ("wechatEpProviders".equals(kind)) {
                    providerTokens.put(token, app.getString("id"));
                }
                reply.put("feishu".equals(kind) ? "code" : "errcode", 0);
                reply.put("feishu".equals(kind) ? "msg" : "errmsg", "ok");
                reply.put(tokenName, token);
                reply.put(expiryName, expiresIn);
                return reply;
            }
        }
        if ("feishu".equals(kind)) {
            reply.put("code", 10014);
            reply.put("msg", "app secret invalid");
        } else {
            reply.put("errcode", 40013);
            reply.put("errmsg", "invalid " + idName + " or " + secretName);
        }
        return reply;
    }
}
