/*
 * Binds dict.type.* properties into a map keyed by table name; the map starts empty, so a table
 * with no property has no entry.
 */
package com.selbelor.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 表字典的服务路由: dict.type.<表名> = 提供该表字典服务(DictRpcService)的Dubbo分组,
 * 可写成 "分组:版本"
 */
@Data
@Component
@ConfigurationProperties(prefix = "dict")
public class DictConfig {

    private Map<String, String> type = new HashMap<>();
}
