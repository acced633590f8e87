/*
 * Runs once, after Spring finishes creating this bean. It builds the full entity-to-column length
 * cache unless a Redis marker for this service's server.port already exists. The marker lasts
 * seven days (604800), after which the next startup rebuilds the cache.
 */
package com.selbelor.modules.db;

import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * bean初始化后处理，用于查询当前指定包下的实体类和数据库表字段的长度关系
 */
@Component
public class TableEntityScanner implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(TableEntityScanner.class);

    /**
     * The port is appended, for example srm:length:init:table:8080, so instances on different
     * ports keep separate markers.
     */
    private static final String KEY = "srm:length:init:table:";

    @Override
    public void afterPropertiesSet() throws Exception {
        Environment environment = SpringContextUtils.getBean(Environment.class);
        String port = environment.getProperty("server.port");
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        // 当前服务如果已经初始化了，那么，即使重启也不需要初始化值了
        if (!redisUtil.hasKey(KEY + port)) {
            // 扫描实体包，并初始化映射关系到redis中
            TableEntityBuilder.buildTableEntity(null, null);
            // 缓存七天
            redisUtil.set(KEY + port, "true", 60 * 60 * 24 * 7);
        }
    }
}
