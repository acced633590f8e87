/*
 * Ignores its inputs and returns a new identifier string from the MyBatis-Plus IdWorker on each
 * call, so repeated calls give different values.
 */
package com.selbelor.common.connector.converter;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.selbelor.common.api.service.InterfaceConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("generateIdConverter")
@SuppressWarnings("unused")
public class GenerateIdConverter implements InterfaceConverter {


    private static final Logger log = LoggerFactory.getLogger(GenerateIdConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
       return IdWorker.getIdStr();
    }

}
