/*
 * Extends Shiro's AuthenticationException, so it follows Shiro's authentication-failure handling;
 * the message is passed through unchanged.
 */
package com.selbelor.common.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 强制退出登录(如重复登录)，消息为退出状态码
 */
public class ELSBootSignOutException extends AuthenticationException {

    private static final long serialVersionUID = 1L;

    public ELSBootSignOutException(String message) {
        super(message);
    }
}
