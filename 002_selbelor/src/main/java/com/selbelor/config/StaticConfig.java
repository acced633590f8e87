/*
 * Spring binds every property of the form els.config.<key> into the config map, so a setting is
 * read by its key; a key not configured gives null.
 */
package com.selbelor.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * els.config.* 下的设置，如 service.address、deployWay、tokenExpireTimeBase
 */
@Data
@Component
@ConfigurationProperties(prefix = "els")
public class StaticConfig {

    private Map<String, String> config = new HashMap<>();
}
