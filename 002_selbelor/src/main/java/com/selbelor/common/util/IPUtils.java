/*
 * Finds the client address of an HTTP request by trying proxy headers in a fixed order and falling
 * back to the connection's remote address. An overload reads the current thread's request through
 * SpringContextUtils and returns null outside a request.
 */
package com.selbelor.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取请求方的IP地址：依次读取代理头 x-forwarded-for、Proxy-Client-IP、WL-Proxy-Client-IP、
 * HTTP_CLIENT_IP、HTTP_X_FORWARDED_FOR、X-Real-IP，都没有时取 remoteAddr。
 */
public class IPUtils {

    private static final Logger logger = LoggerFactory.getLogger(IPUtils.class);

    private static final String UNKNOWN = "unknown";

    private static final String[] IP_HEADERS = {"x-forwarded-for", "Proxy-Client-IP", "WL-Proxy-Client-IP",
            "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP"};

    private IPUtils() {
    }

    /**
     * 当前线程请求的IP地址；不在请求中时为 null
     */
    public static String getIpAddr() {
        return getIpAddr(SpringContextUtils.getHttpServletRequest());
    }

    /**
     * 取请求方IP。经过多级代理时 x-forwarded-for 含多个IP，取第一个（真实客户端）。
     */
    public static String getIpAddr(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String ip = null;
        try {
            for (String header : IP_HEADERS) {
                ip = request.getHeader(header);
                // The first header with a value other than unknown, in any case, wins; later
                // headers are not read.
                if (StringUtils.isNotEmpty(ip) && !UNKNOWN.equalsIgnoreCase(ip)) {
                    break;
                }
            }
            if (StringUtils.isEmpty(ip) || UNKNOWN.equalsIgnoreCase(ip)) {
                ip = request.getRemoteAddr();
            }
        } catch (Exception e) {
            logger.error("IPUtils ERROR ", e);
        }
        // A comma-separated list such as a, b, c is cut to a; this also applies to a value from
        // the remoteAddr fallback.
        if (StringUtils.isNotEmpty(ip) && ip.contains(",")) {
            ip = ip.substring(0, ip.indexOf(',')).trim();
        }
        return ip;
    }
}
