package com.selbelor.common.service;

/**
 * 增强：isEnhance() 为 true 时在方法前后执行 executeBefore/executeAfter，为 false 时以 execute 取代原方法
 */
public interface EnhanceService {

    default boolean isEnhance() {
        return true;
    }

    default void executeBefore(Object[] params) {
    }

    default void executeAfter(Object[] params, Object result) {
    }

    /**
     * 取代原方法时的执行体，isEnhance() 为 false 的实现给出
     */
    default Object execute(Object[] params) {
        throw new UnsupportedOperationException("execute");
    }

}
