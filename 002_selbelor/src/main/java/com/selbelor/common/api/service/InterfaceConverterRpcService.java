package com.selbelor.common.api.service;

/**
 * @desc base rpc接口
 */
public interface InterfaceConverterRpcService {

    /**
     * 获取接口实现
     *
     * @param interfaceCode 接口code
     */
    InterfaceConverter getRpcService(String interfaceCode);
}
