/*
 * Wraps its own RedisTemplate, built in the constructor on the injected connection factory, with
 * string keys and hash keys and JDK-serialized values and hash values. Plain get and set with
 * optional expiry in seconds, key checks, expiry, bulk delete and a few hash operations all go
 * through this one template.
 */
package com.selbelor.common.util;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Component;

/**
 * redis工具类：键为字符串，值以Java序列化保存，取回时仍是存入时的类型
 */
@Component
public class RedisUtil {

    private final RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

    public RedisUtil(RedisConnectionFactory connectionFactory) {
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(RedisSerializer.string());
        redisTemplate.setHashKeySerializer(RedisSerializer.string());
        // JDK serialization needs each stored value to be Serializable; the class loader passed
        // here is used when values are read back.
        redisTemplate.setValueSerializer(new JdkSerializationRedisSerializer(getClass().getClassLoader()));
        redisTemplate.setHashValueSerializer(new JdkSerializationRedisSerializer(getClass().getClassLoader()));
        // The template is created with new rather than as a Spring bean, so it must be initialized
        // here, after the serializers are set.
        redisTemplate.afterPropertiesSet();
    }

    public Object get(String key) {
        // A null key returns null without reaching Redis.
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }

    public boolean set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
        return true;
    }

    /**
     * @param time 秒，小于等于0时不过期
     */
    public boolean set(String key, Object value, long time) {
        // A time of zero or below stores the value without expiry, which also clears any earlier
        // TTL on that key.
        if (time > 0) {
            redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
        } else {
            set(key, value);
        }
        return true;
    }

    public boolean hasKey(String key) {
        // hasKey can return a null Boolean, which counts as false here.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    /**
     * @param time 秒
     */
    public boolean expire(String key, long time) {
        return time > 0 && Boolean.TRUE.equals(redisTemplate.expire(key, time, TimeUnit.SECONDS));
    }

    public void del(String... keys) {
        if (keys != null && keys.length > 0) {
            redisTemplate.delete(Arrays.asList(keys));
        }
    }

    public Object hget(String key, String item) {
        return redisTemplate.opsForHash().get(key, item);
    }

    public boolean hmset(String key, Map<String, Object> map) {
        redisTemplate.opsForHash().putAll(key, map);
        return true;
    }

    public long mapLen(String key) {
        return redisTemplate.opsForHash().size(key);
    }
}
