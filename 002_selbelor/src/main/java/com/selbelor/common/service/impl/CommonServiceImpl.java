/*
 * Looks up dictionary text and lists from arbitrary tables and counts duplicate field values, all
 * through CommonMapper, with dictionary results cached in Redis. Each dictionary lookup builds a
 * cache key from its arguments. On a miss it screens the table, column and filter arguments with
 * SqlInjectionUtil, appends a soft-delete condition and a tenant-account condition, and runs the
 * query. If nothing is found it queries once more with the fixed account 100000, then caches the
 * result with a TTL of 1800. queryTableDictTextByFilterSql is built on
 * queryTableDictListByFilterSql, and queryTableDictItemsByValue switches the TenantContext tenant
 * for the duration of the lookup.
 */
package com.selbelor.common.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.selbelor.common.model.DictModel;
import com.selbelor.common.service.CommonService;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SqlInjectionUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.common.mapper.CommonMapper;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CommonServiceImpl implements CommonService {
    @Resource
    private RedisUtil redisUtil;
    @Resource
    private CommonMapper commonMapper;

    /**
     * Prefix of every Redis key built here; queryTableDictItemsByValue and the Excel variant
     * append the account right after it with no colon, so their keys are shaped differently from
     * the list method's.
     */
    private static final String CATALOGUE = "sys:cache:dict";
    private static final String COLON = ":";

    @Override
    public String queryTableDictTextByFilterSql(String elsAccount, String key, String table, String text, String value, String filterSql) {

        List<DictDTO> resultList = queryTableDictListByFilterSql(elsAccount, table, text, value, filterSql);
        String result = "";
        if (CollectionUtil.isNotEmpty(resultList)) {
            for (DictDTO model : resultList) {
                if (model != null && StrUtil.isNotBlank(model.getValue()) && model.getValue().equals(key)) {
                    result = model.getValue() + "_" + model.getText();
                    break;
                }
            }
        } else {
            // A null or empty list returns "" here, which also keeps the size check below from
            // touching a null list.
            return result;
        }
        if (resultList.size() == 1 && StrUtil.isBlank(result)) {
            result = resultList.get(0).getText();
        }
        return result;
    }

    @Override
    public List<DictDTO> queryTableDictListByFilterSql(String elsAccount, String table, String field, String value, String filterSql) {
        StringBuilder redisKey = new StringBuilder(CATALOGUE);
        // Every argument is joined with colons, so each distinct filterSql has its own entry, and
        // a null argument becomes the text "null" in the key.
        redisKey.append(COLON).append(elsAccount).append(COLON).append(table).append(COLON).append(field).append(COLON).append(value).append(COLON).append(filterSql);
        List<DictModel> result = (List<DictModel>) redisUtil.get(redisKey.toString());
        // An empty cached list counts as a miss, so empty results are queried again even though
        // they are stored.
        if (CollectionUtil.isEmpty(result)) {
            SqlInjectionUtil.filterContent(table);
            SqlInjectionUtil.filterContent(field);
            SqlInjectionUtil.filterContent(value);
            SqlInjectionUtil.filterContent(filterSql);
            SqlInjectionUtil.filterContent(elsAccount);
            // A blank filter becomes the always-true " 1 = 1" so the " and ..." conditions can be
            // appended to it.
            filterSql = StrUtil.isBlank(filterSql) ? " 1 = 1" : filterSql;
            StringBuilder currentSql = new StringBuilder(filterSql);
            currentSql.append(" and is_deleted = '0'");
            // The tenant condition is left out when the filter already contains "id =" or names
            // els_account. This is a literal substring test, so "id=" without a space does not
            // count.
            if (!filterSql.contains("id =") && !filterSql.contains("els_account")) {
                currentSql.append(" and els_account='").append(elsAccount).append("' ");
            }
            result = commonMapper.queryTableDictTextByFilterSql(table, field, value, currentSql.toString());
            if (CollectionUtil.isEmpty(result)) {
                //从默认账户里再到查一次
                StringBuilder adminSql = new StringBuilder(filterSql);
                // In the retry, the is_deleted and fixed-account conditions are added only when
                // the filter lacks "id ="; otherwise the bare filter is run again unchanged.
                if (!filterSql.contains("id =")) {
                    adminSql.append(" and is_deleted = '0'").append(" and els_account='").append("100000").append("' ");
                }
                result = commonMapper.queryTableDictTextByFilterSql(table, field, value, adminSql.toString());
            }
            // Whatever the second query returned is cached, including an empty list.
            redisUtil.set(redisKey.toString(), result, 1800);
        }
        // Cached and fresh results are both DictModel lists, converted to DictDTO here.
        return SysUtil.copyProperties(result, DictDTO.class);
    }

    /**
     * 验证是否存在相同值
     */
    @Override
    public Boolean checkExist(String dataId, String tableName, String fieldName, String fieldValue) {
        // Only the table and column names are screened before they reach the mapper.
        SqlInjectionUtil.filterContent(tableName);
        SqlInjectionUtil.filterContent(fieldName);
        Long num;
        // A non-blank dataId selects the mapper query that also receives it. Both branches pass
        // the current tenant and the result of checkIfHaveIsDeleted for the table.
        if (StrUtil.isNotBlank(dataId)) {
            // A comma-separated column list such as "code,name" becomes "CONCAT(code,name)", so
            // the columns are compared as one joined value.
            if (fieldName.contains(",")) {
                fieldName = "CONCAT(" + fieldName + ")";
            }
            num = commonMapper.duplicateCheckCountSql(tableName, fieldName, fieldValue, dataId, TenantContext.getTenant(), commonMapper.checkIfHaveIsDeleted(tableName));
        } else {
            if (fieldName.contains(",")) {
                fieldName = "CONCAT(" + fieldName + ")";
            }
            num = commonMapper.duplicateCheckCountSqlNoDataId(tableName, fieldName, fieldValue, TenantContext.getTenant(), commonMapper.checkIfHaveIsDeleted(tableName));
        }
        // A null count is treated like zero and gives false.
        if (num == null || num == 0) {
            // 不存在相同值
            return false;
        }
        // 系统中已存在相同值
        return true;
    }

    @Override
    public String queryTableDictItemsByValue(String table, String text, String code, String filterSql, String val, String elsAccountParam) {
        // The caller's tenant is saved so the finally block can put it back after the tenant is
        // switched below.
        String callerTenant = TenantContext.getTenant();
        try {
            //未传入账号时使用当前租户
            String elsAccount = StrUtil.isBlank(elsAccountParam) ? TenantContext.getTenant() : elsAccountParam;
            // The chosen account is installed as the tenant while the mapper queries run.
            TenantContext.setTenant(elsAccount);
            // Key parts after the table are appended with no separators between them.
            StringBuilder redisKey = new StringBuilder(CATALOGUE).append(elsAccount).append(COLON).append(table).append(code).append(filterSql).append(text).append(val);
            String value = (String) redisUtil.get(redisKey.toString());
            // A blank cached string counts as a miss, so blank results are queried again each
            // time.
            if (StrUtil.isBlank(value)) {
                SqlInjectionUtil.filterContent(table);
                SqlInjectionUtil.filterContent(code);
                SqlInjectionUtil.filterContent(text);
                SqlInjectionUtil.filterContent(filterSql);
                SqlInjectionUtil.filterContent(elsAccount);
                if (StrUtil.isBlank(filterSql)) {
                    filterSql = "1 = 1";
                }
                StringBuilder sql = new StringBuilder(filterSql);
                sql.append(" and is_deleted = '0'");
                // Unlike the list lookup, only els_account in the filter suppresses the tenant
                // condition; "id =" does not.
                if (!filterSql.contains("els_account")) {
                    sql.append(" and els_account='").append(elsAccount).append("' ");
                }
                value = commonMapper.queryTableDictItemsByValue(table, code, sql.toString(), text, val);
                if (StrUtil.isBlank(value)) {
                    // Unlike the list method's retry, this one always keeps the is_deleted
                    // condition and swaps in the fixed account 100000.
                    sql = new StringBuilder(filterSql);
                    sql.append(" and is_deleted = '0'");
                    if (!filterSql.contains("els_account")) {
                        sql.append(" and els_account='").append("100000").append("' ");
                    }
                    value = commonMapper.queryTableDictItemsByValue(table, code, sql.toString(), text, val);
                }
                redisUtil.set(redisKey.toString(), value, 1800);
            }
            return value;
        } finally {
            // the caller's tenant is put back
            if (callerTenant == null) {
                // With no saved tenant the context is cleared rather than set to null.
                TenantContext.clear();
            } else {
                TenantContext.setTenant(callerTenant);
            }
        }
    }

    /**
     * 通过filerSql返回值 用于字典翻译（excel导入）
     *
     * @param table
     * @param text
     * @param filterSql
     * @param elsAccount
     * @return
     */
    @Override
    public String queryTableDictTextByFilterSqlForExcel(String table, String text, String filterSql, String elsAccount) {
        // Follows the same miss, screen, query and fallback flow as queryTableDictItemsByValue,
        // but without switching tenants. Text is passed in the mapper's code position, and null is
        // passed for its text and value arguments.
        StringBuilder redisKey = new StringBuilder(CATALOGUE).append(elsAccount).append(COLON).append(table).append(text).append(filterSql);
        String value = (String) redisUtil.get(redisKey.toString());
        if (StrUtil.isBlank(value)) {
            SqlInjectionUtil.filterContent(table);
            SqlInjectionUtil.filterContent(text);
            SqlInjectionUtil.filterContent(filterSql);
            SqlInjectionUtil.filterContent(elsAccount);
            if (StrUtil.isBlank(filterSql)) {
                filterSql = "1 = 1";
            }
            StringBuilder sql = new StringBuilder(filterSql);
            sql.append(" and is_deleted = '0'");
            if (!filterSql.contains("els_account")) {
                sql.append(" and els_account='").append(elsAccount).append("' ");
            }
            value = commonMapper.queryTableDictItemsByValue(table, text, sql.toString(), null, null);
            if (StrUtil.isBlank(value)) {
                sql = new StringBuilder(filterSql);
                sql.append(" and is_deleted = '0'");
                if (!filterSql.contains("els_account")) {
                    sql.append(" and els_account='").append("100000").append("' ");
                }
                value = commonMapper.queryTableDictItemsByValue(table, text, sql.toString(), null, null);
            }
            // Blank results are stored too, and are then read as misses on the next call.
            redisUtil.set(redisKey.toString(), value, 1800);
        }
        return value;
    }
}
