package com.selbelor.common.system.util;

import cn.hutool.core.util.StrUtil;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.SysUtil;
import com.selbelor.shiro.contants.DefContants;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * JWT 工具：token 以账号（elsAccount_subAccount）为 account 声明和 subject，用用户密码做 HMAC256 签名。
 * 登录 token 的有效期是 redis 缓存期（SysUtil.getExpireTimeBase() 小时）的一半，
 * 缓存仍在而 JWT 过期时由 ShiroRealm 重新签发，在线用户不会掉线。
 */
public class JwtUtil {

    /** 账号声明名 */
    private static final String ACCOUNT = "account";

    /** 一小时（毫秒） */
    private static final long HOUR_MILLIS = 3600000L;

    /** 外部链接（邮件审批、确认订单）token 有效期：7 天（毫秒） */
    private static final long OUT_EXPIRE_TIME = 7 * 24 * HOUR_MILLIS;

    private JwtUtil() {
    }

    /**
     * 校验 token：签名正确、未过期且账号一致
     *
     * @param token   token
     * @param account 账号
     * @param secret  用户密码
     */
    public static boolean verify(String token, String account, String secret) {
        try {
            JWT.require(Algorithm.HMAC256(secret)).withClaim(ACCOUNT, account).build().verify(token);
            return true;
        } catch (JWTVerificationException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 不校验签名，取 token 中的账号；不是合法 JWT 时返回 null
     */
    public static String getAccount(String token) {
        if (StrUtil.isBlank(token)) {
            return null;
        }
        try {
            return JWT.decode(token).getClaim(ACCOUNT).asString();
        } catch (JWTDecodeException e) {
            return null;
        }
    }

    /**
     * 生成登录 token，有效期为 SysUtil.getExpireTimeBase() 小时的一半
     *
     * @param account 账号
     * @param secret  用户密码
     */
    public static String sign(String account, String secret) {
        return sign(account, secret, HOUR_MILLIS * SysUtil.getExpireTimeBase() / 2);
    }

    /**
     * 生成外部链接使用的 token，有效期 7 天
     *
     * @param account 账号
     * @param secret  用户密码
     */
    public static String getOutToken(String account, String secret) {
        return sign(account, secret, OUT_EXPIRE_TIME);
    }

    /**
     * 从请求头 X-Access-Token（其次请求头或参数 token）中取账号
     *
     * @throws ELSBootException 请求中没有有效 token 时
     */
    public static String getUserNameByToken(HttpServletRequest request) {
        String token = request.getHeader(DefContants.X_ACCESS_TOKEN);
        if (StrUtil.isBlank(token)) {
            token = request.getHeader(DefContants.X_TOKEN);
        }
        if (StrUtil.isBlank(token)) {
            token = request.getParameter(DefContants.X_TOKEN);
        }
        String account = getAccount(token);
        if (StrUtil.isBlank(account)) {
            throw new ELSBootException("未获取到用户");
        }
        return account;
    }

    private static String sign(String account, String secret, long expireMillis) {
        Date expireAt = new Date(System.currentTimeMillis() + expireMillis);
        return JWT.create()
                .withSubject(account)
                .withClaim(ACCOUNT, account)
                .withExpiresAt(expireAt)
                .sign(Algorithm.HMAC256(secret));
    }
}
