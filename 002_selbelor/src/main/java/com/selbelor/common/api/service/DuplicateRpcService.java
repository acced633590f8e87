package com.selbelor.common.api.service;

/**
 * @desc base rpc接口
 */
public interface DuplicateRpcService {

	/**
	 * 判断是否已存在（通过查询表）
	 * @param tableName ：表名
	 * @param fiildName ：字段名
	 * @param fieldVal ：字段值
	 * @param elsAccount elsAccount
	 * @return boolean ：是否存在
	 * */
	Boolean checkExist(String tableName, String fiildName, String fieldVal, String elsAccount);
}
