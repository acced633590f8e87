/*
 * Sends HTTP calls through one shared RestTemplate, set up once in a static block with a 10 s
 * connect timeout, a 30 s read timeout and a UTF-8 string converter. request turns the body into a
 * string, sending JSON unless it is already a String. It defaults Content-Type to JSON and appends
 * query variables to the URL when given. post is a JSON-in, JSON-out shortcut built on request.
 */
package com.selbelor.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 通过 RestTemplate 调用 HTTP 接口
 */
public class RestUtil {

    /** 连接超时（毫秒） */
    private static final int CONNECT_TIMEOUT = 10000;

    /** 读取超时（毫秒） */
    private static final int READ_TIMEOUT = 30000;

    private static final RestTemplate REST_TEMPLATE;

    static {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(CONNECT_TIMEOUT);
        factory.setReadTimeout(READ_TIMEOUT);
        REST_TEMPLATE = new RestTemplate(factory);
        // 未声明字符集的文本响应按 UTF-8 读
        REST_TEMPLATE.getMessageConverters().replaceAll(c -> c instanceof StringHttpMessageConverter
                ? new StringHttpMessageConverter(StandardCharsets.UTF_8) : c);
    }

    private RestUtil() {
    }

    /**
     * 以 JSON 请求体发 POST，响应体按 JSON 对象解析
     */
    public static JSONObject post(String url, JSONObject params) {
        // No headers or variables are passed, so the body goes as application/json to the URL as
        // given; an error status throws from RestTemplate rather than returning null.
        return request(url, HttpMethod.POST, null, null, params, JSONObject.class).getBody();
    }

    /**
     * 发送请求
     *
     * @param url          地址
     * @param method       请求方式
     * @param headers      请求头，可为 null；未指定 Content-Type 时用 application/json
     * @param variables    拼到 URL 上的查询参数，可为 null
     * @param params       请求体（String 原样发送，其它对象转 JSON），可为 null
     * @param responseType 响应体类型
     */
    public static <T> ResponseEntity<T> request(String url, HttpMethod method, HttpHeaders headers, JSONObject variables,
                                                Object params, Class<T> responseType) {
        if (headers == null) {
            // A caller's headers object is changed in place when it has no Content-Type.
            headers = new HttpHeaders();
        }
        if (headers.getContentType() == null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        String body = null;
        if (params != null) {
            // A String is sent as is, so JSON that is already serialized is not quoted twice; null
            // params send no body.
            body = params instanceof String ? (String) params : JSON.toJSONString(params);
        }
        HttpEntity<String> request = new HttpEntity<>(body, headers);
        if (variables != null && !variables.isEmpty()) {
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
            for (Map.Entry<String, Object> entry : variables.entrySet()) {
                builder.queryParam(entry.getKey(), entry.getValue());
            }
            // The URI is encoded once here and passed as a URI, so RestTemplate does not encode it
            // again; e.g. name with value a b gives ?name=a%20b.
            URI uri = builder.build().encode().toUri();
            return REST_TEMPLATE.exchange(uri, method, request, responseType);
        }
        // A string URL is expanded and encoded by RestTemplate itself.
        return REST_TEMPLATE.exchange(url, method, request, responseType);
    }
}
