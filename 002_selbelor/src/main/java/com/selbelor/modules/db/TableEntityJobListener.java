/*
 * Receives refresh messages from Redis, decodes the body as a UTF-8 JSON array of table names and
 * rebuilds the cached length records for those tables through TableEntityBuilder.
 */
package com.selbelor.modules.db;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;

public class TableEntityJobListener implements MessageListener {


    private static final Logger log = LoggerFactory.getLogger(TableEntityJobListener.class);

    @Override
    public void onMessage(Message message, byte[] pattern) {
        String json = new String(message.getBody(), StandardCharsets.UTF_8);
        // 如果没有，那么所有的都要刷新
        List<String> tableList = JSON.parseArray(json, String.class);
        log.info("TableEntityJobListener监听到topic消息:{}", tableList);
        // A null map makes the builder scan entities itself, and an empty list makes it rebuild
        // every table.
        TableEntityBuilder.buildTableEntity(tableList, null);
    }
}
