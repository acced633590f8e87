package com.selbelor.common.service;

import com.selbelor.modules.base.api.dto.DictDTO;

import java.util.List;

public interface CommonService {

    /**
     * 通过filerSql返回值
     * @param elsAccount
     * @param key
     * @param table
     * @param text
     * @param value
     * @param filterSql
     * @return
     */
    String queryTableDictTextByFilterSql(String elsAccount, String key, String table, String text, String value, String filterSql);

    /**
     * 通过filerSql返回列表
     * @param elsAccount
     * @param table
     * @param text
     * @param value
     * @param filterSql
     * @return
     */
    List<DictDTO> queryTableDictListByFilterSql(String elsAccount, String table, String text, String value,String filterSql);


    public Boolean checkExist(String dataId,String tableName,String fieldName,String fieldValue);


    /**
     * 根据值查询table-dict
     * @param table
     * @param text
     * @param code
     * @param filterSql
     * @param val
     * @return
     */
    String queryTableDictItemsByValue(String table, String text, String code, String filterSql, String val,String elsAccount);
    /**
     * 通过filerSql返回值 用于字典翻译（excel导入）
     * @param elsAccount
     * @param table
     * @param text
     * @param filterSql
     * @return
     */
    String queryTableDictTextByFilterSqlForExcel(String table,String text,String filterSql,String elsAccount);
}
