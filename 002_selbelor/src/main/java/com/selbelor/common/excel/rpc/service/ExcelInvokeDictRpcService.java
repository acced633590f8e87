package com.selbelor.common.excel.rpc.service;

/**
 * Excel需要访问字典时的服务接口
 *
 */
public interface ExcelInvokeDictRpcService {
    /**
     * 查询字典
     *
     * @param table  表
     * @param text  列名
     * @param condition 条件
     * @return
     */
    String queryDictTextByKey(String table, String text, String condition);

    /**
     * 查询字典
     *
     * @param table
     * @param text
     * @param condition
     * @return
     */
    String[] autoPoiQueryDict(String table, String text, String condition);
}
