package com.selbelor.common.api.service;

import com.selbelor.modules.base.api.dto.DictDTO;

import java.util.List;

/**
 * @desc base rpc接口
 */
public interface DictRpcService {

	/**
	 * 通过key查询DictText
	 *
	 * @param dictCode ：字典code
	 * @param key      : 字典项的值
	 * @return String ： 字典项的文本
	 */
	String queryDictTextByKey(String dictCode, String key, String elsAccount);

	default String queryDictCodeByText(String dictCode, String text, String elsAccount) {
		return null;
	}

	/**
	 * 通过过滤sql查询DictText
	 *
	 * @param table       表名
	 * @param text        第一个参数
	 * @param code        第二个参数
	 * @param filterSql   过滤sql
	 * @param elsAccount plat非必填，其他必填
	 * @param tenantId
	 * @return String  : 过滤出来的字典项的文本
	 */
	String queryTableDictTextByFilterSql(String table, String text, String code, String filterSql, String elsAccount, String tenantId);

	/**
	 * 通过查询的sql返回Dictlist
	 *
	 * @param table     表明
	 * @param text      第一个dictcode
	 * @param code      第二个字典名
	 * @param filterSql sql语句
	 * @return List<DictDTO>  : 过滤出来的字典项列表
	 */
	List<DictDTO> queryTableDictListByFilterSql(String table, String text, String code, String filterSql, String elsAccount);


	/**
	 * 通过key查询DictText
	 * @param tableName
	 * @param text
	 * @param code
	 * @param value
	 * @param filterSql
	 * @param elsAccount
	 */
	String queryTableDictItemsByValue(String tableName, String text, String code, String value, String filterSql, String elsAccount);


    /**
     * 通过key查询DictText
     * @param table
     * @param text
     * @param code
     * @param value
     */
	String queryTableDictTextByFilterSqlForExcel(String table, String text, String code, String value);
}
