package com.selbelor.common.validator;

import java.io.Serializable;

/**
 * @desc 枚举的标识接口
 **/
public interface BaseEnum extends Serializable {
    /**
     * @return 枚举的值
     */
    String getValue();

    /**
     * @return 枚举的描述
     */
    String getDesc();
}
