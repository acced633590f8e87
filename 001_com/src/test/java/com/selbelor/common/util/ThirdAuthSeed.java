package com.selbelor.common.util;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Points a tenant's interface-platform credentials (third auth, type "0", in the account stand-in's table) at the
 * platform stand-in of a test, dropping the platform token cached for the tenant (one cached by an earlier run is
 * unknown to this run's stand-in).
 */
public final class ThirdAuthSeed {

    private ThirdAuthSeed() {
    }

    public static void platform(JdbcTemplate jdbc, String account, String appUrl, String key, String secret) {
        SpringContextUtils.getBean(RedisUtil.class).del("sys:thirdAuth:interfaceToken:" + account);
        jdbc.update("delete from stub_acc_third_auth where els_account = ? and platform_type = '0'", account);
        jdbc.update("insert into stub_acc_third_auth (id, els_account, platform_type, app_url, app_key, app_secret) values (?, ?, '0', ?, ?, ?)",
                "test-" + account, account, appUrl, key, secret);
    }
}
