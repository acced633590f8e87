package com.selbelor.common.aspect.annotation;

/**
 * ReadConfig 读取模板配置的位置：表头或表行
 */
public enum ReadConfigType {
    /** 表头 */
    HEAD,
    /** 表行 */
    ITEM
}
