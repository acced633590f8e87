/*
 * Holds one permission flag string per thread; getPermissionFlag returns null until it is set, and
 * clear removes it.
 */
package com.selbelor.common.util;

public class PermissionFlagUtil {

    private static ThreadLocal<String> currentPermissionFlag = new ThreadLocal<>();

    public static void setPermissionFlag(String permissionFlag) {
        currentPermissionFlag.set(permissionFlag);
    }

    public static String getPermissionFlag() {
        return currentPermissionFlag.get();
    }

    public static void clear() {
        currentPermissionFlag.remove();
    }
}
