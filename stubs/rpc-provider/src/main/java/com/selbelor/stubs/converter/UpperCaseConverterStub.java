package com.selbelor.stubs.converter;

import com.selbelor.common.api.service.InterfaceConverter;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of a field converter that another module provides (reached through InterfaceConverterRpcService by the
 * converter's name as Dubbo group): upper-cases the value.
 */
@DubboService(group = "upperCaseConverter")
public class UpperCaseConverterStub implements InterfaceConverter {

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        return data == null ? null : String.valueOf(data).toUpperCase();
    }
}
