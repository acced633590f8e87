/*
 * Holds one tenant value per thread. Because the value lives in a ThreadLocal, clear removes it so
 * that a reused pooled thread does not keep the last tenant.
 */
package com.selbelor.config.mybatis;

/**
 * 当前线程的租户(els账号)
 */
public class TenantContext {

    private static final ThreadLocal<String> TENANT = new ThreadLocal<>();

    public static void setTenant(String tenant) {
        TENANT.set(tenant);
    }

    public static String getTenant() {
        return TENANT.get();
    }

    public static void clear() {
        TENANT.remove();
    }
}
