/*
 * Shared helpers for the HTTP stubs: load a JSON seed from the classpath, split a query string
 * with its values URL-decoded, and write a JSON reply with status 200.
 */
package com.selbelor.stubs.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in helper of this module's HTTP stand-ins (InterfacePlatformStub, ThirdApiStub): reads a seed resource and a
 * request's query, and writes a JSON answer.
 */
public final class StubHttp {

    private StubHttp() {
    }

    /** the JSON object of the classpath resource */
    public static JSONObject seed(String resource) {
        try (InputStream in = StubHttp.class.getResourceAsStream(resource)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the request's query parameters, decoded */
    public static Map<String, Object> query(HttpExchange exchange) {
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

    public static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
