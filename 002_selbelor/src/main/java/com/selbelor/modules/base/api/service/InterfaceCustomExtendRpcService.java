/*
 * Hooks around one interface call: invokeCheck gates it, before shapes the request, after shapes
 * the result, and the remaining defaults set mock mode, retries and read-timeout handling.
 */
package com.selbelor.modules.base.api.service;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口调用的扩展服务: 调用前后的钩子
 */
public interface InterfaceCustomExtendRpcService {

    /**
     * 是否执行接口调用
     */
    default boolean invokeCheck(JSONObject param, Object custom) {
        // Default lets every call through.
        return true;
    }

    /**
     * 调用前处理请求参数, 返回null表示不调用
     */
    JSONObject before(JSONObject param, Object custom);

    /**
     * 带参数映射数据的调用前处理, 默认同 before(param, custom)
     */
    default JSONObject before(JSONObject param, Object custom, Object convertCustom) {
        // Implementers that ignore convertCustom need only the two-argument before.
        return before(param, custom);
    }

    /**
     * 调用后处理返回结果
     */
    JSONObject after(JSONObject result, JSONObject param, Object custom);

    /**
     * mock调用, 不发实际请求
     */
    default boolean mock() {
        return false;
    }

    /**
     * 读超时后的重试次数
     */
    default int tryOnceWithReadTimeOut() {
        // Default 0 means no retry after a read timeout.
        return 0;
    }

    /**
     * 读超时是否抛出(回滚), false时记录请求参数后返回null
     */
    default boolean rollbackWithTimeOut() {
        // Default true rethrows the timeout.
        return true;
    }

    /**
     * 记录读超时的请求参数
     */
    default void logTimeOutParam(JSONObject param, Object custom, Object convertCustom) {
    }
}
