package com.selbelor.rpc.service;

import com.selbelor.modules.base.api.service.InterfaceCustomExtendRpcService;

/**
 * 执行第三方扩展服务
 */
public interface InterfaceExtendExecuteService {

    /**
     * 获取扩展服务
     * @param serviceName
     */
    InterfaceCustomExtendRpcService getService(String serviceName);
}
