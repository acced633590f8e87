/*
 * Once the Spring application has fully started, this listener reads every service name in the
 * Dubbo metadata repository's subscribed set. For each name it asks the discovery client for that
 * service's instances and republishes them as a ServiceInstancesChangedEvent through the
 * application context. Both beans are looked up from the event's context at that moment rather
 * than injected.
 */
package com.selbelor.config;

import com.alibaba.cloud.dubbo.metadata.repository.DubboServiceMetadataRepository;
import com.alibaba.cloud.dubbo.registry.event.ServiceInstancesChangedEvent;

import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

//添加此注解，声明本类为组件
@Component
public class CustomDubboActiveProbeSubscriptionService implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(CustomDubboActiveProbeSubscriptionService.class);

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {

        //1、通过spring容器获取DubboServiceMetadataRepository对象，其中存储了所有订阅的服务名称
        DubboServiceMetadataRepository dubboServiceMetadataRepository = event.getApplicationContext().getBean(DubboServiceMetadataRepository.class);
        //2、获取已订阅的所有服务名称列表，如果为空直接返回
        Set<String> subscribedServices = dubboServiceMetadataRepository.getSubscribedServices();
        // ObjectUtils.isEmpty treats null and an empty set alike, so with no subscriptions nothing
        // is looked up or published.
        if (ObjectUtils.isEmpty(subscribedServices)) {
            return;
        }

        //3、通过spring容器获取DiscoveryClient对象，用于根据服务名称获取服务实例列表
        DiscoveryClient discoveryClient = event.getApplicationContext().getBean(DiscoveryClient.class);
        //4、循环遍历所有已订阅服务，获取各服务的实例列表，创建ServiceInstancesChangedEvent事件并发布到spring容器中，手动刷新服务信息
        for (String subscribedService : subscribedServices) {
            log.info("主动探测订阅服务:" + subscribedService);
            // Each event carries the instance list the discovery client returns at this moment for
            // that single service name.
            ServiceInstancesChangedEvent instancesChangedEvent = new ServiceInstancesChangedEvent(subscribedService, discoveryClient.getInstances(subscribedService));
            event.getApplicationContext().publishEvent(instancesChangedEvent);
        }
    }

}
