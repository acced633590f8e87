/*
 * Returns the SQL runner service matching a given type string.
 */
package com.selbelor.common.api.service;

/**
 * @desc base rpc接口
 */
public interface SqlRunnerExecuteService {

    SqlRunnerRpcService getSqlRunnerRpcService(String type);
}
