package com.selbelor.support;

import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.util.RedisUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Users of the token tests: rows in the account stand-in's stub tables (ids and accounts beginning h10), and tokens
 * issued into Redis as the account module does at login (sys:token:&lt;token&gt; holds the JWT). All is removed again.
 */
public final class TokenUsers {

    private static final JdbcTemplate JDBC = new JdbcTemplate(
            new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", ""));

    private static final List<String> KEYS = new ArrayList<>();

    private static RedisUtil redis;

    private TokenUsers() {
    }

    /** a user with role h10buyer and permission h10:order:edit; status 1 is active */
    public static void add(String id, String elsAccount, String subAccount, String password, int status) {
        JDBC.update("INSERT INTO stub_account_login_user (id, els_account, sub_account, realname, password, status, company_set)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", id, elsAccount, subAccount, "h10 " + subAccount, password, status, "{\"permissionOpt\":\"1\"}");
        JDBC.update("INSERT INTO stub_account_user_role (els_account, sub_account, role_code) VALUES (?, ?, ?)", elsAccount, subAccount, "h10buyer");
        JDBC.update("INSERT INTO stub_account_user_permission (els_account, sub_account, perms) VALUES (?, ?, ?)", elsAccount, subAccount, "h10:order:edit");
    }

    public static void addSensitiveField(String userId, String fieldCode) {
        JDBC.update("INSERT INTO stub_account_sensitive_field (user_id, business_type, field_code, replace_type) VALUES (?, ?, ?, ?)",
                userId, "h10", fieldCode, "1");
    }

    /** the token of a login: a JWT of the account, cached for a login's time as the account module caches it */
    public static String login(RedisUtil redisUtil, String account, String password) {
        redis = redisUtil;
        String token = JwtUtil.sign(account, password);
        redisUtil.set("sys:token:" + token, token, 600);
        KEYS.add("sys:token:" + token);
        KEYS.add("sys:token:repeat:" + token);
        KEYS.add("sys:token:" + account);
        return token;
    }

    public static void removeAll() {
        JDBC.update("DELETE FROM stub_account_login_user WHERE id LIKE 'h10%'");
        JDBC.update("DELETE FROM stub_account_user_role WHERE els_account LIKE 'h10%'");
        JDBC.update("DELETE FROM stub_account_user_permission WHERE els_account LIKE 'h10%'");
        JDBC.update("DELETE FROM stub_account_sensitive_field WHERE user_id LIKE 'h10%'");
        if (redis != null) {
            redis.del(KEYS.toArray(new String[0]));
        }
        KEYS.clear();
    }
}
