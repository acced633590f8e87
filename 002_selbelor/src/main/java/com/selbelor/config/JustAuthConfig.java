/*
 * Binds every justauth.type.* property into a key-value map exposed through getType.
 */
package com.selbelor.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "justauth")
public class JustAuthConfig {
    /**
     * Initialised empty, so getType returns an empty map rather than null when nothing is
     * configured.
     */
    private Map<String, String> type = new HashMap<>();

    public Map<String, String> getType() {
        return type;
    }
}
