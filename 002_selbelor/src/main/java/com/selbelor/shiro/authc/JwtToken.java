/*
 * Wraps the token text as a Shiro AuthenticationToken whose principal and credentials are the same
 * string, so a realm checks the token alone.
 */
package com.selbelor.shiro.authc;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 以请求头中的token登录：身份与凭证都是token文字
 */
public class JwtToken implements AuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String token;

    public JwtToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
