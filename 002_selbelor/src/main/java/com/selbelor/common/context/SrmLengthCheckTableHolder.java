/*
 * Keeps a Class per thread through a ThreadLocal; get returns null until set on that thread, and
 * remove clears it so a reused thread starts empty.
 */
package com.selbelor.common.context;

public class SrmLengthCheckTableHolder {

    private static final ThreadLocal<Class> CLAZZ = new ThreadLocal<>();

    public static void set(Class clazz) {
        CLAZZ.set(clazz);
    }

    /**
     * 获取当前上下文的类
     */
    public static Class get() {
        return CLAZZ.get();
    }

    public static void remove() {
        CLAZZ.remove();
    }
}
