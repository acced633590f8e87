/*
 * Binds duplicate.type.* properties into a map keyed by table name; with no such properties the
 * map stays empty rather than null.
 */
package com.selbelor.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 重复校验的服务路由: duplicate.type.<表名> = 提供该表校验服务(DuplicateRpcService)的Dubbo分组,
 * 可写成 "分组:版本"
 */
@Data
@Component
@ConfigurationProperties(prefix = "duplicate")
public class DuplicateConfig {

    private Map<String, String> type = new HashMap<>();
}
