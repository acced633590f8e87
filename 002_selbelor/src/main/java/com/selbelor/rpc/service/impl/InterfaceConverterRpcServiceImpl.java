/*
 * Gets the InterfaceConverter for an interface code by asking DubboRealReferenceUtil for a
 * reference of that type keyed by the code. It keeps no state of its own, so each call goes
 * through the utility.
 */
package com.selbelor.rpc.service.impl;

import com.selbelor.common.api.service.InterfaceConverter;
import com.selbelor.common.api.service.InterfaceConverterRpcService;
import com.selbelor.common.util.DubboRealReferenceUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 非本机的接口字段转换器：其他模块以Dubbo服务 InterfaceConverter 提供，分组为转换器名称
 */
@Service
public class InterfaceConverterRpcServiceImpl implements InterfaceConverterRpcService {

    @Resource
    private DubboRealReferenceUtil dubboRealReferenceUtil;

    @Override
    public InterfaceConverter getRpcService(String interfaceCode) {
        return dubboRealReferenceUtil.getReference(InterfaceConverter.class, interfaceCode);
    }
}
