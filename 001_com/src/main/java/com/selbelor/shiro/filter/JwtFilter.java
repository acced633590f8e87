/*
 * Shiro calls isAccessAllowed for each request on a jwt path and calls onAccessDenied when it
 * returns false. The realm's exception travels between the two as a request attribute.
 */
package com.selbelor.shiro.filter;

import com.selbelor.common.error.ErrorController;
import com.selbelor.shiro.authc.JwtToken;
import com.selbelor.shiro.contants.DefContants;

import java.util.Arrays;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 以请求头 X-Access-Token 登录(ShiroRealm)。配置 jwt[optional] 的路径没有 token 时匿名通过；
 * 登录失败时转发 /error/exception-throw，以 realm 的异常作答
 */
public class JwtFilter extends AccessControlFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        String token = WebUtils.toHttp(request).getHeader(DefContants.X_ACCESS_TOKEN);
        // Only a missing header passes anonymously. An empty header still goes to login, and so
        // does a missing one on plain jwt paths.
        if (token == null && mappedValue != null && Arrays.asList((String[]) mappedValue).contains("optional")) {
            return true;
        }
        try {
            getSubject(request, response).login(new JwtToken(token));
            return true;
        } catch (AuthenticationException e) {
            // Stored so that the forwarded error handler can read the exception.
            request.setAttribute(ErrorController.FILTER_ERROR, e);
            return false;
        }
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        request.getRequestDispatcher("/error/exception-throw").forward(request, response);
        // Returning false ends the filter chain here, because the forwarded request has already
        // written the response.
        return false;
    }
}
