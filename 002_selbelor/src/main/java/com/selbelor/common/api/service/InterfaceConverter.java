package com.selbelor.common.api.service;

/**
 * 接口字段值转换器, 配置写法: beanName(arg1,arg2)
 */
public interface InterfaceConverter {

    /**
     * 转换字段值
     *
     * @param data 待转换的值
     * @param obj  当前节点的源数据
     * @param args 配置中括号里的参数
     * @return 转换后的值
     */
    Object convertData(Object data, Object obj, String... args);
}
