/*
 * Defines one shared ThreadPoolExecutor bean whose sizes come from els.pool properties, with
 * defaults of 8, 32, 1000 and 60 seconds; the pool is shut down when the context closes.
 */
package com.selbelor.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.hutool.core.thread.NamedThreadFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 业务线程池 srmPoolExecutor：异步方法、字典翻译、后台导出共用
 */
@Configuration
public class SrmPoolExecutorConfig {

    @Bean(name = "srmPoolExecutor", destroyMethod = "shutdown")
    public ThreadPoolExecutor srmPoolExecutor(@Value("${els.pool.core-size:8}") int coreSize,
                                              @Value("${els.pool.max-size:32}") int maxSize,
                                              @Value("${els.pool.queue-capacity:1000}") int queueCapacity,
                                              @Value("${els.pool.keep-alive-seconds:60}") long keepAliveSeconds) {
        // Threads beyond the core size start only once the queue of queueCapacity is full; when
        // maxSize threads are also busy, CallerRunsPolicy runs the task on the submitting thread
        // instead of rejecting it.
        return new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(queueCapacity), new NamedThreadFactory("srm-pool-", false),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
