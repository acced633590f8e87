package com.selbelor.stubs.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in (part of {@link InterfacePlatformStub}, not of the program): the interface kinds behind which the platform
 * reaches the third-party systems, answered from what the platform holds and was sent.
 * <ul>
 * <li>oaCreate: the OA workflow creation (body.in0 = the workflow request). Answers result.out = the new request id,
 * or the OA error code: "-3" without workflowBaseInfo.workflowId, "-2" without creatorId, "-4" without main-table
 * records. A created request is kept in the interface's collection.</li>
 * <li>dingToken: DingTalk's gettoken; body.appKey/appSecret must be a "dingtalkApps" pair of the seed. Answers
 * errcode 0 with accessToken and expireIn, else errcode 40089 with the message (where the program reads it).</li>
 * <li>dingList: a DingTalk list call; url_param.access_token must be one dingToken issued (else errcode 40014); pages
 * the collection by body.cursor/size as result.list, has_more, next_cursor.</li>
 * <li>xkQuery: K/3 ExecuteBillQuery; body FormId, FieldKeys, StartRow, Limit; rows of collection FormId as arrays of
 * the FieldKeys' values in order.</li>
 * <li>xkAttachment: K/3 attachment download; body FileId, StartIndex; the collection's record with that FileId holds
 * the file as base64 in "content"; answers it in chunks of the seed's "chunkSize" bytes (Result.FilePart base64,
 * StartIndex of the next chunk, IsLast).</li>
 * <li>xcToken: Kingdee Xc's app-token (kingdee_auth_token). Checks the signature headers (X-Api-ClientID of a seed
 * "xcClients" entry; X-Api-Signature = Base64 of the hex HMAC-SHA256, with that client's secret, of "GET", the encoded
 * token path, the sorted doubly-encoded query, x-api-nonce and x-api-timestamp) and the app_signature (HMAC of app_key
 * with the app secret of a seed "xcApps" entry). Answers errcode 0 with data.app-token, else errcode and
 * description.</li>
 * <li>xcList: a signed Kingdee Xc business list call (GET of the definition's "path"). Checks the same signature headers
 * over that path and the sorted url_param, and that app-token is one xcToken issued and X-GW-Router-Addr is given;
 * pages the collection by url_param page/page_size as data.count, page, page_size, rows (errcode 0), else errcode and
 * description.</li>
 * </ul>
 */
class ThirdKinds {

    private final InterfacePlatformStub platform;

    /** DingTalk access token -> expiry (epoch millis) */
    private final Map<String, Long> dingTokens = new ConcurrentHashMap<>();

    /** Xc app tokens issued by xcToken */
    private final java.util.Set<String> xcTokens = ConcurrentHashMap.newKeySet();

    private final AtomicLong requestIds = new AtomicLong(1000);

    ThirdKinds(InterfacePlatformStub platform) {
        this.platform = platform;
    }

    /** answers the call when its interface is of one of these kinds, else null */
    JSONObject invoke(JSONObject definition, JSONObject param) {
        String kind = definition.getString("kind");
        List<JSONObject> collection = platform.collection(param.getString("bus_account"), definition.getString("collection"));
        JSONObject body = param.getJSONObject("body") == null ? new JSONObject() : param.getJSONObject("body");
        switch (kind) {
            case "oaCreate":
                return oaCreate(collection, body.getJSONObject("in0"));
            case "dingToken":
                return dingToken(body);
            case "dingList":
                JSONObject urlParam = param.getJSONObject("url_param");
                return dingList(collection, urlParam == null ? null : urlParam.getString("access_token"), body);
            case "xkQuery":
                return xkQuery(param.getString("bus_account"), body);
            case "xkAttachment":
                return xkAttachment(collection, body);
            case "xcToken":
                return xcToken(param.getJSONObject("header_param"), param.getJSONObject("url_param"));
            case "xcList":
                return xcList(collection, definition.getString("path"), param.getJSONObject("header_param"), param.getJSONObject("url_param"));
            default:
                return null;
        }
    }

    private JSONObject oaCreate(List<JSONObject> collection, JSONObject request) {
        JSONObject result = new JSONObject();
        JSONObject base = request == null ? null : request.getJSONObject("workflowBaseInfo");
        JSONObject main = request == null ? null : request.getJSONObject("workflowMainTableInfo");
        if (base == null || isBlank(base.getString("workflowId"))) {
            result.put("out", "-3");
        } else if (isBlank(request.getString("creatorId"))) {
            result.put("out", "-2");
        } else if (main == null || main.getJSONObject("requestRecords") == null) {
            result.put("out", "-4");
        } else {
            String id = String.valueOf(requestIds.incrementAndGet());
            JSONObject row = new JSONObject(request);
            row.put("requestId", id);
            collection.add(row);
            result.put("out", id);
        }
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject dingToken(JSONObject body) {
        JSONObject result = new JSONObject();
        for (Object item : platform.seed().getJSONArray("dingtalkApps")) {
            JSONObject app = (JSONObject) item;
            if (app.getString("appKey").equals(body.getString("appKey")) && app.getString("appSecret").equals(body.getString("appSecret"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                int expireIn = app.getIntValue("expireIn");
                dingTokens.put(token, System.currentTimeMillis() + expireIn * 1000L);
                result.put("errcode", 0);
                result.put("errmsg", "ok");
                result.put("accessToken", token);
                result.put("expireIn", expireIn);
                return InterfacePlatformStub.reply(200, "success", result);
            }
        }
        result.put("errcode", 40089);
        result.put("message", "invalid appkey or appsecret");
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject dingList(List<JSONObject> collection, String accessToken, JSONObject body) {
        JSONObject result = new JSONObject();
        Long expiry = accessToken == null ? null : dingTokens.get(accessToken);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            result.put("errcode", 40014);
            result.put("errmsg", "invalid access_token");
            return InterfacePlatformStub.reply(200, "success", result);
        }
        int cursor = body.getIntValue("cursor");
        int size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 10;
        int end = Math.min(collection.size(), cursor + size);
        JSONObject page = new JSONObject();
        page.put("list", new ArrayList<>(collection.subList(Math.min(cursor, end), end)));
        page.put("has_more", end < collection.size());
        page.put("next_cursor", end);
        result.put("errcode", 0);
        result.put("errmsg", "ok");
        result.put("result", page);
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject xkQuery(String account, JSONObject body) {
        String[] keys = String.valueOf(body.getString("FieldKeys")).split(",");
        List<JSONObject> rows = platform.collection(account, body.getString("FormId"));
        int start = Math.max(0, body.getIntValue("StartRow"));
        int limit = body.getIntValue("Limit") > 0 ? body.getIntValue("Limit") : rows.size();
        JSONArray result = new JSONArray();
        for (JSONObject row : rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + limit))) {
            JSONArray values = new JSONArray();
            for (String key : keys) {
                values.add(row.get(key.trim()));
            }
            result.add(values);
        }
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject xkAttachment(List<JSONObject> collection, JSONObject body) {
        JSONObject status = new JSONObject();
        JSONObject inner = new JSONObject();
        inner.put("ResponseStatus", status);
        JSONObject file = collection.stream().filter(row -> String.valueOf(row.get("FileId")).equals(body.getString("FileId")))
                .findFirst().orElse(null);
        if (file == null) {
            status.put("IsSuccess", false);
            status.put("Errors", "[{\"Message\":\"file not found: " + body.getString("FileId") + "\"}]");
        } else {
            byte[] bytes = Base64.getDecoder().decode(file.getString("content").getBytes(StandardCharsets.US_ASCII));
            int chunk = platform.seed().getIntValue("chunkSize");
            int start = Math.min(bytes.length, body.getIntValue("StartIndex"));
            int end = Math.min(bytes.length, start + chunk);
            status.put("IsSuccess", true);
            inner.put("FilePart", Base64.getEncoder().encodeToString(Arrays.copyOfRange(bytes, start, end)));
            inner.put("StartIndex", end);
            inner.put("IsLast", end >= bytes.length);
        }
        JSONObject result = new JSONObject();
        result.put("Result", inner);
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject xcToken(JSONObject header, JSONObject urlParam) {
        JSONObject result = new JSONObject();
        try {
            header = header == null ? new JSONObject() : header;
            urlParam = urlParam == null ? new JSONObject() : urlParam;
            String clientSecret = secretOf("xcClients", "clientId", header.getString("X-Api-ClientID"), "clientSecret");
            String appKey = urlParam.getString("app_key");
            String appSignature = URLDecoder.decode(String.valueOf(urlParam.getString("app_signature")), StandardCharsets.UTF_8);
            String query = "app_key=" + encode(encode(appKey)) + "&app_signature=" + encode(encode(appSignature));
            String signed = "GET\n" + encode("/jdyconnector/app_management/kingdee_auth_token") + "\n" + query
                    + "\nx-api-nonce:" + header.getString("X-Api-Nonce") + "\nx-api-timestamp:" + header.getString("X-Api-TimeStamp") + "\n";
            String appSecret = secretOf("xcApps", "appKey", appKey, "appSecret");
            if (clientSecret == null || !hmac(signed, clientSecret).equals(header.getString("X-Api-Signature"))) {
                result.put("errcode", "1001");
                result.put("description", "signature check failed");
            } else if (appSecret == null || !hmac(appKey, appSecret).equals(appSignature)) {
                result.put("errcode", "1002");
                result.put("description", "app_signature is wrong");
            } else {
                result.put("errcode", "0");
                String token = "xc-" + UUID.randomUUID().toString().replace("-", "");
                xcTokens.add(token);
                result.put("data", new JSONObject().fluentPut("app-token", token));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private JSONObject xcList(List<JSONObject> collection, String path, JSONObject header, JSONObject urlParam) {
        JSONObject result = new JSONObject();
        try {
            header = header == null ? new JSONObject() : header;
            urlParam = urlParam == null ? new JSONObject() : urlParam;
            StringBuilder query = new StringBuilder();
            for (String name : new java.util.TreeSet<>(urlParam.keySet())) {
                query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=').append(encode(encode(urlParam.getString(name))));
            }
            String signed = "GET\n" + encode(path) + "\n" + query + "\nx-api-nonce:" + header.getString("X-Api-Nonce")
                    + "\nx-api-timestamp:" + header.getString("X-Api-TimeStamp") + "\n";
            String clientSecret = secretOf("xcClients", "clientId", header.getString("X-Api-ClientID"), "clientSecret");
            if (clientSecret == null || !hmac(signed, clientSecret).equals(header.getString("X-Api-Signature"))) {
                result.put("errcode", 1001);
                result.put("description", "signature check failed");
            } else if (!xcTokens.contains(header.getString("app-token")) || isBlank(header.getString("X-GW-Router-Addr"))) {
                result.put("errcode", 1003);
                result.put("description", "app-token or router address is wrong");
            } else {
                int page = urlParam.getIntValue("page") < 1 ? 1 : urlParam.getIntValue("page");
                int size = urlParam.getIntValue("page_size") < 1 ? 10 : urlParam.getIntValue("page_size");
                int from = Math.min((page - 1) * size, collection.size());
                JSONObject data = new JSONObject();
                data.put("count", collection.size());
                data.put("page", page);
                data.put("page_size", size);
                data.put("rows", new JSONArray(new ArrayList<>(collection.subList(from, Math.min(from + size, collection.size())))));
                result.put("errcode", 0);
                result.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return InterfacePlatformStub.reply(200, "success", result);
    }

    private String secretOf(String list, String idName, String id, String secretName) {
        for (Object item : platform.seed().getJSONArray(list)) {
            if (((JSONObject) item).getString(idName).equals(id)) {
                return ((JSONObject) item).getString(secretName);
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Base64 of the lowercase hex HMAC-SHA256 */
    private static String hmac(String data, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
