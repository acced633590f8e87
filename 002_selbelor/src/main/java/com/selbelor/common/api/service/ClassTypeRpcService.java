package com.selbelor.common.api.service;

import java.util.List;
import java.util.Map;

public interface ClassTypeRpcService {

    /**
     * 获取表对应的数据加载器
     * @param tableNames ：表名
     * @return Map<String, TableLoaderRpcService> ：表加载处理器
     * */
    Map<String, TableLoaderRpcService> getExcelDataLoader(List<String> tableNames);

}
