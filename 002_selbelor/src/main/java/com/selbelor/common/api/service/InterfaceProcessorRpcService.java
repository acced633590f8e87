package com.selbelor.common.api.service;

/**
 * @desc base rpc接口
 */
public interface InterfaceProcessorRpcService {

    /**
     * 获取接口实现
     *
     * @param interfaceCode 接口code
     */
    InterfaceProcessor getRpcService(String interfaceCode);
}
