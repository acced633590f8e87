/*
 * Decides for each request whether to continue the filter chain or forward to an error endpoint,
 * judging by the Referer header and falling back to Origin. Requests with neither header pass
 * through, and a literal "null" origin is rejected. Loopback hosts pass. Any other source is
 * compared by host:port with the configured service address and then with a comma-separated
 * whitelist. The whitelist is read once, when the filter is built, through the Spring context, so
 * the context must be ready before this class is instantiated.
 */
package com.selbelor.common.filter;

import cn.hutool.core.util.StrUtil;

import com.selbelor.common.error.ErrorController;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.config.StaticConfig;

import java.io.IOException;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * CSRF跨站点伪造请求攻击
 */
public class CsrfFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(CsrfFilter.class);

    /**
     * Read once at construction. A null or blank value turns the whitelist check off.
     */
    private String csrfWhiteDomains = SpringContextUtils.getBean(Environment.class).getProperty("els.csrf.white.domains");

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) request;

        String referer = req.getHeader("referer");
        if (StrUtil.isBlank(referer)) {
            // 没有referer时按origin判断：浏览器跨站提交时不带referer也会带origin，不透明来源为"null"
            referer = req.getHeader("origin");
            if ("null".equals(referer)) {
                forwardToController(request, response);
                return;
            }
        }

        // A blank value here means both headers were missing or blank, and those requests pass at
        // the else branch. A header without a known protocol makes new URL throw
        // MalformedURLException, which leaves doFilter.
        if (StrUtil.isNotBlank(referer)) {
            // 1、获得请求参数
            URL refererURL = new URL(referer);
            String refererHost = refererURL.getHost();
            if (refererHost.equals("localhost") || refererHost.equals("127.0.0.1")){
                filterChain.doFilter(request, response);
                return;
            }
            String refererHostAndPort = getHostAndPort(refererURL);
            String serviceURL = SpringContextUtils.getBean(StaticConfig.class).getConfig().get("service.address");
            // The service address is looked up on every request. A missing or unparsable value
            // makes URL construction throw.
            String requestHostAndPort = getHostAndPort(new URL(serviceURL));

            // 2、判断referer是否属于被允许的站点
            if (requestHostAndPort.equalsIgnoreCase(refererHostAndPort)){
                filterChain.doFilter(request, response);
            }else{
                // 2.2 域名白名单内，不需要拦截
                if(isCsrfWhiteDomains(refererHostAndPort)){
                    filterChain.doFilter(request, response);
                    return;
                }

                // 3、转发地址，不允许其他来源的请求
                forwardToController(request, response);
            }
        } else {
            filterChain.doFilter(request, response);
        }
    }

    private String  getHostAndPort(URL url){
        String host = url.getHost();
        int port = url.getPort();
        return port == -1? host: host + ":" + port;
    }

    private  void forwardToController(ServletRequest request, ServletResponse response) throws IOException, ServletException {
        // The exception is stored as a request attribute before forwarding, so the target at
        // /error/exception-throw can read it from the same request. The chain is not continued.
        request.setAttribute(ErrorController.FILTER_ERROR, new ELSBootException(I18nUtil.translate("i18n_alert_WWWWHXCLQVVIOqBy_2b60332d","csrf跨站点伪造请求已经被拦截")));
        request.getRequestDispatcher("/error/exception-throw").forward(request, response);
    }

    @Override
    public void destroy() {

    }

    private boolean isCsrfWhiteDomains(String refererHostAndPort){
        if(StrUtil.isNotBlank(csrfWhiteDomains)){
            String refererValue = refererHostAndPort.toLowerCase();
            int portIndex = refererValue.lastIndexOf(':');
            // Strips a trailing port, and the ']' check keeps IPv6 literals whole.
            // "api.example.com:8080" gives "api.example.com", while in "[fe80::1]" the last ':'
            // sits before ']', so the value is kept.
            String refererHostOnly = portIndex > refererValue.lastIndexOf(']') ? refererValue.substring(0, portIndex) : refererValue;
            String[] whiteDomains = csrfWhiteDomains.split(",");
            for(String csrfWhiteDomain : whiteDomains){
                if(StrUtil.isBlank(csrfWhiteDomain)){
                    continue;
                }
                String whiteDomain = csrfWhiteDomain.trim().toLowerCase();
                // Both forms are tried, so whitelist entries work whether or not they are written
                // with a port.
                if(matchesDomain(refererValue, whiteDomain) || matchesDomain(refererHostOnly, whiteDomain)){
                    log.info("符合跨站点请求【域名】白名单：refererHost = {}",refererHostAndPort);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesDomain(String value, String domain){
        // The leading dot stops partial matches: "a.example.com" matches "example.com", but
        // "badexample.com" does not.
        return value.equals(domain) || value.endsWith("." + domain);
    }
}
