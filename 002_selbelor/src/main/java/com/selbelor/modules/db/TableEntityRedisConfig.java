/*
 * Declares two beans on the shared Redis connection. The first is a listener container that runs
 * TableEntityJobListener for messages on the tableEntityRefresh channel. The second is the
 * template that TableEntityBuilder looks up by bean name to write the length hash.
 */
package com.selbelor.modules.db;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * redis配置
 */
@Configuration
public class TableEntityRedisConfig {

    @Bean("tableRedisContainer")
    public RedisMessageListenerContainer container(RedisConnectionFactory connectionFactory) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // PatternTopic subscribes by pattern; this one has no wildcard, so it matches only that
        // channel name.
        container.addMessageListener(new TableEntityJobListener(), new PatternTopic("tableEntityRefresh"));
        return container;
    }

    /**
     * The bean name must stay equal to the name TableEntityBuilder passes to getBean, or that
     * lookup fails.
     */
    @Bean("tableEntityRedisTemplate")
    public RedisTemplate<String, Object> tableEntityRedisTemplate(@Autowired RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Typed to Object, so any stored record list is written as JSON, with its hash field named
        // by a plain-string table name.
        FastJsonRedisSerializer<Object> jsonRedisSerializer = new FastJsonRedisSerializer<>(Object.class);
        // key的序列化采用String的序列化方式
        template.setKeySerializer(RedisSerializer.string());
        // hash的key也采用String的序列化方式
        template.setHashKeySerializer(RedisSerializer.string());
        // value序列化方式采用fastjson
        template.setValueSerializer(jsonRedisSerializer);
        // hash的value序列化方式采用fastjson
        template.setHashValueSerializer(jsonRedisSerializer);
        return template;
    }
}
