/*
 * Builds query strings from parameter maps in three forms: raw, URL-encoded once, and with values
 * URL-encoded twice. Each builder copies the map into a TreeMap so the keys come out in natural
 * string order, which makes the same map always produce the same string. Entries are joined as
 * key=value pairs with & between them. A null or empty map gives an empty string.
 */
package com.selbelor.modules.third.jdyxc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class KingdeeCloudApiUtil {
    private static final Logger log = LoggerFactory.getLogger(KingdeeCloudApiUtil.class);


    public static String processParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
        String reqParam = "";
        if (null != paramMap && paramMap.size() > 0) {
            //将paramMap按照参数名做自然排序
            TreeMap<String, Object> treemap = new TreeMap<>(paramMap);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> item : treemap.entrySet()) {
                // Values are written with toString, so a null value throws NullPointerException.
                sb.append(item.getKey()).append("=").append(item.getValue().toString()).append("&");
            }
            reqParam = sb.toString();
            // This removes the trailing &; for {b=2, a=1} the builder holds "a=1&b=2&" and returns
            // "a=1&b=2".
            reqParam = reqParam.substring(0, reqParam.length() - 1);
        }
        return reqParam;
    }

    public static String processParam2(Map<String, Object> paramMap) {
        String reqParam = "";
        if (null != paramMap && paramMap.size() > 0) {
            //将paramMap按照参数名做自然排序
            TreeMap<String, Object> treemap = new TreeMap<>(paramMap);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> item : treemap.entrySet()) {
                String paramName = urlEncode(item.getKey());
                // Names and values are encoded with UTF-8 form encoding, so a space becomes + and
                // & becomes %26, keeping separators inside values from splitting pairs.
                String paramValue = urlEncode(item.getValue().toString());
                sb.append(paramName).append("=").append(paramValue).append("&");
            }
            reqParam = sb.toString();
            reqParam = reqParam.substring(0, reqParam.length() - 1);
        }
        return reqParam;
    }

    public static String processParam3(Map<String, Object> paramMap) {
        String reqParam = "";
        if (null != paramMap && paramMap.size() > 0) {
            //将paramMap按照参数名做自然排序
            TreeMap<String, Object> treemap = new TreeMap<>(paramMap);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> item : treemap.entrySet()) {
                String paramName = urlEncode(item.getKey());
                // Only values are encoded twice: "a b" becomes "a+b" and then "a%2Bb", while &
                // becomes %26 and then %2526.
                String paramValue = urlEncode(urlEncode(item.getValue().toString()));
                sb.append(paramName).append("=").append(paramValue).append("&");
            }
            reqParam = sb.toString();
            reqParam = reqParam.substring(0, reqParam.length() - 1);
        }
        return reqParam;
    }

    public static String urlEncode(String str) {
        try {
            // UTF-8 is always supported by the JVM, so the checked exception is rethrown unchecked
            // and callers need no throws clause.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


}
