/*
 * Records the rows that failed an Excel import. It registers the error task through the base RPC
 * service, then writes the rows and an error-title list into one Redis hash keyed by business
 * type, account and task id. Rows go under numeric string fields that continue after the rows
 * already in the hash, and the title list lives under the field "title". Repeated calls for the
 * same task therefore add to what earlier calls stored rather than replacing it.
 */
package com.selbelor.common.excel.handle;

import cn.hutool.core.collection.CollUtil;

import com.selbelor.common.excel.util.ExcelRedisKeyGenerateUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * excel导入错误数据处理
 */
public class ErrorExcelHandler {
    private static final Logger log = LoggerFactory.getLogger(ErrorExcelHandler.class);

    /**
     * 处理导入异常数据
     *
     * @param taskId
     * @param optBusinessType
     * @param optBusinessName
     * @param elsAccount
     * @param errorTitleList
     * @param dataList
     */
    public static void handleData(String taskId, String optBusinessType, String optBusinessName,
                                  String elsAccount, List<String> errorTitleList,
                                  List<Map<String, Object>> dataList) {
        log.info("...excel导入type:{},name:{},elsAccount:{},taskId:{}错误记录保存", optBusinessType, optBusinessName, elsAccount, taskId);
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        //保存导入错误任务
        InvokeBaseRpcService baseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        // The task is saved before anything is written to Redis, so a failing RPC call stops the
        // method before any row is stored.
        baseRpcService.saveImportErrorTask(optBusinessType, optBusinessName, taskId, elsAccount);
        String key = ExcelRedisKeyGenerateUtil.generateImportKey(optBusinessType, elsAccount, taskId);
        //titleList实体
        List<String> title = (List<String>) redisUtil.hget(key, "title");
        // A missing or empty stored title list is replaced by a new list, so the merge below
        // always has a list to add to.
        if (CollUtil.isEmpty(title)) {
            title = new ArrayList<>();
        }
        // New titles are added in their given order and any title already present is skipped, so a
        // title repeated across calls or within errorTitleList is kept once.
        if (CollUtil.isNotEmpty(errorTitleList)) {
            // The lambda below can only use an effectively final local, so the list is copied into
            // one.
            List<String> finalTitle = title;
            errorTitleList.forEach(x -> {
                if (!finalTitle.contains(x)) {
                    finalTitle.add(x);
                }
            });
        }
        // mapLen counts every hash field; "title" is not a row, so fields "0", "1" and "title"
        // give 2 and the next rows are stored as "2", "3" and so on.
        long mapLen = redisUtil.mapLen(key) - (null == redisUtil.hget(key, "title") ? 0 : 1);
        //存储错误的数据
        Map<String, Object> result = new TreeMap<>();
        // Example: if mapLen is 2 and three rows arrive, they are stored as fields "2", "3" and
        // "4"; an empty dataList writes only the title field.
        for (int i = 0; i < dataList.size(); i++) {
            result.put(String.valueOf(i + mapLen), dataList.get(i));
        }
        //用title存储错误提醒集合
        result.put("title", title);
        // Rows and title are written in one hmset call; the "title" field is overwritten with the
        // merged list, and earlier row fields are left as they are.
        redisUtil.hmset(key, result);
    }
}
