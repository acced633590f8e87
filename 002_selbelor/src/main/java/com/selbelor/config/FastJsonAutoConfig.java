package com.selbelor.config;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 以fastjson作为HTTP消息转换器(启动类将其排除在扫描之外)
 */
@Configuration
public class FastJsonAutoConfig {

    @Bean
    public HttpMessageConverters fastJsonHttpMessageConverters() {
        return new HttpMessageConverters(new FastJsonHttpMessageConverter());
    }
}
