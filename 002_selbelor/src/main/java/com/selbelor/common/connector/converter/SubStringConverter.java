package com.selbelor.common.connector.converter;

import com.selbelor.common.api.service.InterfaceConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("subStringConverter")
@SuppressWarnings("unused")
public class SubStringConverter implements InterfaceConverter {

    private static final Logger log = LoggerFactory.getLogger(SubStringConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        String dataStr = String.valueOf(data);
        Integer index = 0;
        Integer lastIndex = 0;

        // args[1] is optional. It is either an end index or a text whose last occurrence marks the
        // exclusive end. An absent text end leaves 0, the end of the string.
        if (args.length > 1) {
            if (isNumeric(args[1])) {
                lastIndex = Integer.valueOf(args[1]);
            } else {
                lastIndex = Math.max(dataStr.lastIndexOf(args[1]), 0);
            }
        }

        if (isNumeric(args[0])) {
            index = Integer.valueOf(args[0]);
        } else {
            // A text start begins just after the first occurrence of args[0]. If it is absent,
            // the start is 0.
            index = dataStr.contains(args[0]) ? dataStr.indexOf(args[0]) + args[0].length() : 0;
        }
        // An end of 0 means "to the end of the string". For example, "ab-cd_ef" with "-" and "_"
        // gives "cd".
        if (lastIndex != 0) {
            return dataStr.substring(index, lastIndex);
        }
        return dataStr.substring(index);
    }

    private boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }


}
