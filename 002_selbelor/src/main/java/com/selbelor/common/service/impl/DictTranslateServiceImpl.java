/*
 * Translates dictionary values into display text through the base RPC service, caching responses
 * in Redis. queryDictTextByKey caches the full item list for a dictionary code per account and
 * language, then scans it for the value and returns the I18nUtil translation.
 * queryTableDictTextByFilterSql caches the single text the RPC returns for a table lookup.
 */
package com.selbelor.common.service.impl;

import cn.hutool.core.util.StrUtil;

import com.selbelor.common.service.DictTranslateService;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DictTranslateServiceImpl implements DictTranslateService {
    private static final Logger log = LoggerFactory.getLogger(DictTranslateServiceImpl.class);

    @Resource
    private RedisUtil redisUtil;

    @Resource
    @Lazy
    private InvokeBaseRpcService invokeBaseRpcService;

    private static final String CATALOGUE = "sys:cache:dict";
    private static final String COLON = ":";
    private static final String TRANSLATE = "translate";

    @Override
    public String queryDictTextByKey(String code, String value, String elsAccount) {
        String language = I18nUtil.getCurrentLanguage();
        // A blank language falls back to "zh", and the language is part of the cache key, so each
        // language gets its own entry.
        if (StrUtil.isBlank(language)) {
            language = "zh";
        }
        StringBuilder redisKey = new StringBuilder(CATALOGUE).append(elsAccount).append(COLON).append(code).append(COLON).append(language).append(COLON).append(TRANSLATE);
        Object o = redisUtil.get(redisKey.toString());
        List<DictDTO> dictDTOList = null;
        // A cached value that is not a List is ignored and the items are fetched again.
        if (o instanceof List) {
            dictDTOList = (List<DictDTO>) o;
        }
        String desc = "";
        if (dictDTOList == null) {
            dictDTOList = invokeBaseRpcService.queryDictItemsByCode(code, elsAccount);
            // An empty RPC result is not cached and yields "".
            if (dictDTOList.isEmpty()) {
                return desc;
            }
            redisUtil.set(redisKey.toString(), dictDTOList, 1800);
        }
        for (DictDTO dictDTO : dictDTOList) {
            // The first item with an equal value wins; with no match the method returns "".
            if (dictDTO.getValue().equals(value)) {
                desc = I18nUtil.translate(dictDTO.getTextI18nKey(), dictDTO.getText());
                break;
            }
        }
        return desc;
    }

    @Override
    public String queryTableDictTextByFilterSql(String elsAccount, String key, String table, String text, String value, String filterSql) {
        StringBuilder redisKey = new StringBuilder(CATALOGUE);
        redisKey.append(elsAccount).append(COLON).append(key).append(COLON).append(table).append(COLON).append(text).append(COLON).append(value).append(COLON).append(filterSql);
        String result = (String) redisUtil.get(redisKey.toString());
        if (StringUtils.isBlank(result)) {
            result = invokeBaseRpcService.queryTableDictTextByFilterSql(elsAccount,key,table,text,value,filterSql);
            // A null RPC result is stored as "", but a blank cached value counts as a miss, so it
            // is fetched again on the next call.
            if (result == null) {
                result = "";
            }
            redisUtil.set(redisKey.toString(), result, 1800);
        }
        return result;
    }
}
