package com.selbelor.common.util;

/**
 * 切点方法入参的种类（见 AopElUtils.getAllParametersOther）
 */
public enum JoinPointParamType {
    /** 单个对象（非简单类型） */
    OBJECT,
    /** 集合或数组 */
    COLLECTION
}
