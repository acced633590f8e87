package com.selbelor.common.api.service;

import com.alibaba.fastjson.JSONObject;

/**
 * 对其他系统进行callback返回执行结果
 */
public interface InterfaceExecutor {
    /**
     * 对其他系统进行callback返回执行结果
     *
     * @param interfaceCode 接口code
     * @param elsAccount
     * @param param 需要对方处理的值
     */
    void callInterface(String interfaceCode, String elsAccount, JSONObject param,Object inParam);
}
