package com.selbelor.support;

import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.util.RedisUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Users of the token tests: rows in the account stand-in's stub tables (ids and accounts beginning web), and tokens
 * issued into Redis as the account module does at login (sys:token:&lt;token&gt; holds the JWT). All is removed again.
 */
public final class TokenUsers {

    private static final JdbcTemplate JDBC = new JdbcTemplate(
            new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", ""));

    private static final List<String> KEYS = new ArrayList<>();

    private static RedisUtil redis;

    private TokenUsers() {
    }

    /** a user of tenant elsAccount (post permissions on) with role webbuyer, which grants web:order:edit; status 1 is active */
    public static void add(String id, String elsAccount, String subAccount, String password, int status) {
        JDBC.update("INSERT IGNORE INTO stub_acc_tenant (id, els_account, name, company_set) VALUES (?, ?, ?, ?)",
                elsAccount, elsAccount, "web " + elsAccount, "{\"permissionOpt\":\"1\"}");
        JDBC.update("INSERT INTO stub_acc_sub_account (id, els_account, sub_account, realname, password, status, deleted)"
                + " VALUES (?, ?, ?, ?, ?, ?, 0)", id, elsAccount, subAccount, "web " + subAccount, password, status);
        JDBC.update("INSERT INTO stub_acc_user_role (id, els_account, sub_account, role_code) VALUES (?, ?, ?, ?)", id, elsAccount, subAccount, "webbuyer");
        JDBC.update("INSERT IGNORE INTO stub_acc_permission (id, name, perms, menu_type) VALUES (?, ?, ?, 1)", "webperm", "web edit", "web:order:edit");
        JDBC.update("INSERT IGNORE INTO stub_acc_role_permission (id, els_account, role_code, permission_id) VALUES (?, ?, ?, ?)",
                elsAccount, elsAccount, "webbuyer", "webperm");
    }

    public static void addSensitiveField(String userId, String fieldCode) {
        JDBC.update("INSERT INTO stub_acc_sensitive_field (id, user_id, business_type, field_code, replace_type) VALUES (?, ?, ?, ?, ?)",
                userId + fieldCode, userId, "web", fieldCode, "1");
    }

    /** the database of the stand-ins */
    public static JdbcTemplate jdbc() {
        return JDBC;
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
        for (String table : new String[]{"stub_acc_tenant", "stub_acc_sub_account", "stub_acc_user_role", "stub_acc_permission",
                "stub_acc_role_permission", "stub_acc_sensitive_field", "stub_supplier_contact"}) {
            JDBC.update("DELETE FROM " + table + " WHERE id LIKE 'web%'");
        }
        if (redis != null) {
            redis.del(KEYS.toArray(new String[0]));
        }
        KEYS.clear();
    }
}
