package com.selbelor.config;

import io.seata.tm.TMClient;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Seata transaction manager client, which SrmTransactionAspect begins, commits and rolls back global transactions
 * through. The coordinator's address comes from registry.conf/file.conf (127.0.0.1:8091); the client connects when
 * it first needs the coordinator.
 */
@Configuration
public class SeataClientConfig {

    @Value("${spring.application.name}")
    private String applicationId;

    @Value("${els.seata.tx-service-group}")
    private String txServiceGroup;

    @PostConstruct
    public void init() {
        TMClient.init(applicationId, txServiceGroup);
    }
}
