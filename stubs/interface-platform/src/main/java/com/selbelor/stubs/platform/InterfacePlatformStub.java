package com.selbelor.stubs.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.stubs.http.StubHttp;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the interface platform, the server through which the program reaches outside systems. Not part of the
 * program. It issues tokens to the apps of its seed (GET /els/openApi/getToken?key=&secret=, answering code 200 with
 * token and expiresIn), refuses an unknown or expired token, and answers POST /els/openApi/invoke by the body's
 * interface_code: "save" interfaces store the body's record(s) in a collection, "query" interfaces page through a
 * collection by the body's pageNo/pageSize and its other fields as equality filters, "list" interfaces answer every
 * matching record as an array. Everything it keeps lives in
 * memory. Further kinds, for the third-party callers (see {@link ThirdKinds}): "oaCreate" (OA workflow creation),
 * "dingToken"/"dingList" (DingTalk token and paged lists), "xkQuery"/"xkAttachment" (K/3 positional queries and
 * chunked attachment download). Start: java -cp ... com.selbelor.stubs.platform.InterfacePlatformStub [port] (default 18101, where the account stand-in seed points tenant 200001).
 */
public class InterfacePlatformStub {

    private final JSONObject seed;

    /** token -> expiry (epoch millis) */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<>();

    /** every invoke body received, oldest first */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    /** interface code -> how many of its next calls answer too late */
    private final Map<String, AtomicInteger> stalls = new ConcurrentHashMap<>();

    private HttpServer server;

    private ExecutorService executor;

    private final ThirdKinds third = new ThirdKinds(this);

    public InterfacePlatformStub() {
        seed = StubHttp.seed("/interface-platform-seed.json");
    }

    public static void main(String[] args) throws IOException {
        new InterfacePlatformStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18101);
    }

    public InterfacePlatformStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/els/openApi/getToken", exchange -> StubHttp.answer(exchange, getToken(StubHttp.query(exchange))));
        server.createContext("/els/openApi/invoke", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject param = JSON.parseObject(body);
            JSONObject reply = invoke(exchange.getRequestHeaders().getFirst("token"), param);
            AtomicInteger stall = stalls.get(param.getString("interface_code"));
            if (stall != null && stall.getAndDecrement() > 0) {
                try {
                    // longer than the 300 s that the program waits for an answer
                    TimeUnit.SECONDS.sleep(310);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            StubHttp.answer(exchange, reply);
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** the next calls of an interface are carried out but answered too late, as by a stuck outside system */
    public void stall(String interfaceCode, int calls) {
        stalls.put(interfaceCode, new AtomicInteger(calls));
    }

    public List<JSONObject> received() {
        return received;
    }

    /** puts a record into a tenant's collection, as the outside system would hold it */
    public void put(String account, String collection, JSONObject row) {
        collection(account, collection).add(row);
    }

    List<JSONObject> collection(String account, String collection) {
        return collections.computeIfAbsent(account + ":" + collection, k -> new CopyOnWriteArrayList<>());
    }

    JSONObject seed() {
        return seed;
    }

    JSONObject getToken(Map<String, Object> params) {
        for (Object item : seed.getJSONArray("apps")) {
            JSONObject app = (JSONObject) item;
            if (app.getString("key").equals(params.get("key")) && app.getString("secret").equals(params.get("secret"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                long expiresIn = app.getLongValue("expiresIn");
                tokens.put(token, System.currentTimeMillis() + expiresIn * 1000L);
                JSONObject result = new JSONObject();
                result.put("token", token);
                result.put("expiresIn", expiresIn);
                return reply(200, "success", result);
            }
        }
        return reply(401, "app key or secret is wrong", null);
    }

    JSONObject invoke(String token, JSONObject param) {
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return reply(401, "token is invalid or expired", null);
        }
        received.add(param);
        String code = param.getString("interface_code");
        JSONObject definition = seed.getJSONObject("interfaces").getJSONObject(code);
        if (definition == null) {
            return reply(404, "interface not found: " + code, null);
        }
        JSONObject answered = third.invoke(definition, param);
        if (answered != null) {
            return answered;
        }
        List<JSONObject> collection = collection(param.getString("bus_account"), definition.getString("collection"));
        Object body = param.get("body");
        if ("save".equals(definition.getString("kind"))) {
            JSONArray ids = new JSONArray();
            for (Object record : body instanceof JSONArray ? (JSONArray) body : List.of(body == null ? new JSONObject() : body)) {
                JSONObject row = (JSONObject) JSON.toJSON(record);
                row.putIfAbsent("id", UUID.randomUUID().toString().replace("-", ""));
                collection.add(row);
                ids.add(row.get("id"));
            }
            JSONObject result = new JSONObject();
            result.put("ids", ids);
            return reply(200, "success", result);
        }
        JSONObject filter = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        int pageNo = Math.max(1, filter.getIntValue("pageNo"));
        int pageSize = filter.getIntValue("pageSize") > 0 ? filter.getIntValue("pageSize") : 10;
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject row : collection) {
            boolean matches = true;
            for (Map.Entry<String, Object> entry : filter.entrySet()) {
                if (!"pageNo".equals(entry.getKey()) && !"pageSize".equals(entry.getKey())
                        && !String.valueOf(entry.getValue()).equals(String.valueOf(row.get(entry.getKey())))) {
                    matches = false;
                }
            }
            if (matches) {
                matched.add(row);
            }
        }
        if ("list".equals(definition.getString("kind"))) {
            return reply(200, "success", matched);
        }
        JSONObject result = new JSONObject();
        result.put("total", matched.size());
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        result.put("records", matched.subList(Math.min(matched.size(), (pageNo - 1) * pageSize), Math.min(matched.size(), pageNo * pageSize)));
        return reply(200, "success", result);
    }

    static JSONObject reply(int code, String message, Object result) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("status", code);
        reply.put("success", code == 200);
        reply.put("message", message);
        reply.put("result", result);
        return reply;
    }
}
