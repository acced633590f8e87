package com.selbelor.config;

import com.selbelor.rpc.service.CoreInvokeOtherRpcService;
import com.selbelor.rpc.service.CoreInvokeSupplierRpcService;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.context.annotation.Configuration;

/**
 * Services of other modules that the core fetches by type (SpringContextUtils/SpringUtil.getBean) and that nothing in
 * this program implements: the other module's licence and work-order service and the supplier module's contact and
 * master-data service. Dubbo registers each reference below as a bean of its interface.
 */
@Configuration
public class RemoteModuleReferenceConfig {

    @DubboReference
    private CoreInvokeOtherRpcService coreInvokeOtherRpcService;

    @DubboReference
    private CoreInvokeSupplierRpcService coreInvokeSupplierRpcService;
}
