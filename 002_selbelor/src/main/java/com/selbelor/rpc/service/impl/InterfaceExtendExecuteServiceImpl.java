/*
 * Returns the Spring bean of the given name as an InterfaceCustomExtendRpcService through
 * SpringContextUtils, so the bean name in an interface's configuration picks the extension that
 * runs.
 */
package com.selbelor.rpc.service.impl;

import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.service.InterfaceCustomExtendRpcService;
import com.selbelor.rpc.service.InterfaceExtendExecuteService;

import org.springframework.stereotype.Service;

/**
 * 接口扩展服务：按接口配置中的bean名称取业务模块提供的扩展bean
 */
@Service
public class InterfaceExtendExecuteServiceImpl implements InterfaceExtendExecuteService {

    @Override
    public InterfaceCustomExtendRpcService getService(String serviceName) {
        return SpringContextUtils.getBean(serviceName, InterfaceCustomExtendRpcService.class);
    }
}
