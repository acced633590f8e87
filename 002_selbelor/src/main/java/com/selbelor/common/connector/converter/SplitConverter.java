/*
 * Picks one part of data's string form, split by args[0] as a regular expression, at the position
 * in args[1]; it returns an empty string when the separator is empty or the position is past the
 * last part.
 */
package com.selbelor.common.connector.converter;

import cn.hutool.core.util.StrUtil;

import com.selbelor.common.api.service.InterfaceConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("splitConverter")
@SuppressWarnings("unused")
public class SplitConverter implements InterfaceConverter {


    private static final Logger log = LoggerFactory.getLogger(SplitConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        String dataStr = String.valueOf(data);
        String split = args[0];
        if(StrUtil.isEmpty(split)){
            return "";
        }
        String[] arr =dataStr.split(split);
        // With a,b,c split on a comma, index 1 gives b and index 3 gives an empty string.
        if(arr.length>=Integer.parseInt(args[1])+1){
            return arr[Integer.parseInt(args[1])];
        }
        return "";

    }

}
