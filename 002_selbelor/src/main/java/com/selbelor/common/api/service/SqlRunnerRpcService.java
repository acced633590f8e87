package com.selbelor.common.api.service;

/**
 * @desc base rpc接口
 */
public interface SqlRunnerRpcService {

    /**
     * 执行sql
     * @param sql sql语句
     * */
    String runSql(String sql);

    default String runSql(String sql, String type) {
        return null;
    }

}
