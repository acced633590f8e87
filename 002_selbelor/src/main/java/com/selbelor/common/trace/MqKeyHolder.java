/*
 * Holds one key per thread in a ThreadLocal, so a value set on one thread is invisible to others
 * and stays on a pooled thread until remove is called.
 */
package com.selbelor.common.trace;

public class MqKeyHolder {
    private static final ThreadLocal<String> MQ_KEY_CONTEXT = new ThreadLocal<>();

    /**
     * 设置当前调度的id
     *
     * @param traceId traceId
     */
    public static void set(String traceId) {
        MQ_KEY_CONTEXT.set(traceId);
    }

    /**
     * 获取当前调度id
     */
    public static String get() {
        return MQ_KEY_CONTEXT.get();
    }

    /**
     * 清除当前调度id
     */
    public static void remove() {
        MQ_KEY_CONTEXT.remove();
    }

}
