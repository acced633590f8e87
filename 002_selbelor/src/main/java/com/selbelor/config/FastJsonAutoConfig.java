package com.selbelor.config;

import org.springframework.context.annotation.Configuration;

/**
 * fastjson 消息转换器配置(启动类将其排除在扫描之外, 故不含程序会运行的内容)
 */
@Configuration
public class FastJsonAutoConfig {
}
