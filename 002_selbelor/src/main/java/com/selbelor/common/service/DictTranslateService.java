package com.selbelor.common.service;

public interface DictTranslateService {

    /**
     * 根据 字典类型和字典值 查询字典文本
     * @param code
     * @param key
     * @param elsAccount
     * @return
     */
    String queryDictTextByKey(String code, String key, String elsAccount);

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
    String queryTableDictTextByFilterSql(String elsAccount,String key, String table, String text, String value, String filterSql);

}
