/*
 * Keeps a per-thread business account string in a ThreadLocal: set stores it, get returns it or
 * null if unset, and remove clears it, since without remove a pooled thread keeps the value for
 * its next task.
 */
package com.selbelor.common.context;

public class BusAccountHolder {

    private static final ThreadLocal<String> BUS_ACCOUNT_CONTEXT = new ThreadLocal<String>();

    public static void set(String busAccount) {
        BUS_ACCOUNT_CONTEXT.set(busAccount);
    }

    /**
     * 获取当前上下文的业务系统
     */
    public static String get() {
        return BUS_ACCOUNT_CONTEXT.get();
    }

    public static void remove() {
        BUS_ACCOUNT_CONTEXT.remove();
    }
}
