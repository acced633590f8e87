/*
 * Keeps one trace id per thread in a static ThreadLocal. set, get and remove act only on the
 * calling thread, so a value set on one thread is never seen by tasks running on another.
 */
package com.selbelor.common.trace;

/**
 * 当前线程的链路追踪id（traceId）。线程池线程需调用 remove 清除。
 */
public class TraceIdHolder {
    private static final ThreadLocal<String> TRACE_ID_CONTEXT = new ThreadLocal<>();

    private TraceIdHolder() {
    }

    /**
     * 设置当前线程的traceId
     *
     * @param traceId traceId
     */
    public static void set(String traceId) {
        TRACE_ID_CONTEXT.set(traceId);
    }

    /**
     * 获取当前线程的traceId，未设置时为 null
     */
    public static String get() {
        return TRACE_ID_CONTEXT.get();
    }

    /**
     * 清除当前线程的traceId
     */
    public static void remove() {
        TRACE_ID_CONTEXT.remove();
    }
}
