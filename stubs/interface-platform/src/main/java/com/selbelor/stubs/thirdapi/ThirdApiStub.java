package com.selbelor.stubs.thirdapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the token endpoints of WeChat (official account), WeChat Work, DingTalk and Feishu, which ThirdTokenUtil
 * calls (settings els.third-api.*). Not part of the program. It issues tokens to the apps of its seed
 * (third-api-seed.json, by kind: wechatMp, wechatEp, dingtalk, feishu), answering in each platform's shape, refuses
 * unknown credentials with that platform's error shape, and remembers what it issued ({@link #isValid}).
 * Start: java -cp ... com.selbelor.stubs.thirdapi.ThirdApiStub [port] (default 18250).
 */
public class ThirdApiStub {

    private final JSONObject seed;

    /** token -> expiry (epoch millis) */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private HttpServer server;

    public ThirdApiStub() {
        try (InputStream in = ThirdApiStub.class.getResourceAsStream("/third-api-seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        new ThirdApiStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18250);
    }

    public ThirdApiStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/token", ex -> answer(ex, issue("wechatMp", query(ex), "appid", "secret", "access_token", "expires_in")));
        server.createContext("/cgi-bin/gettoken", ex -> answer(ex, issue("wechatEp", query(ex), "corpid", "corpsecret", "access_token", "expires_in")));
        server.createContext("/gettoken", ex -> answer(ex, issue("dingtalk", query(ex), "appkey", "appsecret", "access_token", "expires_in")));
        server.createContext("/open-apis/auth/v3/tenant_access_token/internal", ex -> {
            JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, issue("feishu", body == null ? new JSONObject() : body, "app_id", "app_secret", "tenant_access_token", "expire"));
        });
        server.start();
        return this;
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

    private static Map<String, Object> query(HttpExchange exchange) {
        Map<String, Object> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
