package com.selbelor.common.validator;

import lombok.Data;

/**
 * 参数校验结果：是否有错误，以及第一条错误信息
 */
@Data
public class ValidResult {

    /** 是否有校验错误 */
    private boolean hasErrors;

    /** 错误信息（只保留第一条） */
    private String message;
}
