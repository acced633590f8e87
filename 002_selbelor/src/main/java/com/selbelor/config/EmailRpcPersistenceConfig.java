/*
 * The field is never read here; it exists so that Dubbo creates the reference and registers it as
 * a bean.
 */
package com.selbelor.config;

import com.selbelor.rpc.service.EmailRpcPersistence;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.context.annotation.Configuration;

/**
 * 邮件发送日志由base模块持久化: 持有其Dubbo服务的引用, 引用即注册为EmailRpcPersistence的bean
 * (AbstractElsMailSender按类型取用)
 */
@Configuration
public class EmailRpcPersistenceConfig {

    @DubboReference
    private EmailRpcPersistence emailRpcPersistence;
}
