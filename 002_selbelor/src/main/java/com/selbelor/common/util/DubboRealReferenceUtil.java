/*
 * Builds Dubbo consumer references at run time for an interface and a key of the form group or
 * group:version, caching one ReferenceConfig per interface, group and version in a concurrent map.
 * getReference splits the key, creates the config on first use with the startup check off, then
 * calls get() on it. On failure it logs, drops that cache entry and returns null. Callers must
 * therefore handle null both for a blank key and for a provider that cannot be reached.
 */
package com.selbelor.common.util;

import cn.hutool.core.text.CharSequenceUtil;

import com.selbelor.common.api.service.DictRpcService;
import com.selbelor.common.api.service.DuplicateRpcService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.dubbo.config.ReferenceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 运行时按配置取Dubbo服务引用(字典、重复校验按表路由到不同的服务提供方)。
 * key为 "分组" 或 "分组:版本"; 每个 接口+分组+版本 只建一次引用并缓存。
 */
@Component
public class DubboRealReferenceUtil {

    private static final Logger log = LoggerFactory.getLogger(DubboRealReferenceUtil.class);

    private final Map<String, ReferenceConfig<?>> referenceCache = new ConcurrentHashMap<>();

    /**
     * 取字典服务, key为空返回null
     */
    public DictRpcService getDictDubboService(String key) {
        return getReference(DictRpcService.class, key);
    }

    /**
     * 取重复校验服务, key为空返回null
     */
    public DuplicateRpcService getDuplicateDubboService(String key) {
        return getReference(DuplicateRpcService.class, key);
    }

    /**
     * 按接口和 "分组[:版本]" 取引用; 取不到(无提供方等)时记日志并返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T getReference(Class<T> interfaceClass, String key) {
        if (CharSequenceUtil.isBlank(key)) {
            return null;
        }
        String group = key.trim();
        String version = null;
        // Only the first colon splits, so " g1 : 1.0 " gives group g1 and version 1.0; a key with
        // no colon leaves the version null.
        int index = group.indexOf(':');
        if (index >= 0) {
            version = group.substring(index + 1).trim();
            group = group.substring(0, index).trim();
        }
        // A missing version becomes an empty suffix, so the keys g1 and g1: share one cache entry.
        String cacheKey = interfaceClass.getName() + ":" + group + ":" + CharSequenceUtil.nullToEmpty(version);
        final String referenceGroup = group;
        final String referenceVersion = version;
        ReferenceConfig<T> reference = (ReferenceConfig<T>) referenceCache.computeIfAbsent(cacheKey, k -> {
            ReferenceConfig<T> config = new ReferenceConfig<>();
            config.setInterface(interfaceClass);
            if (CharSequenceUtil.isNotEmpty(referenceGroup)) {
                config.setGroup(referenceGroup);
            }
            if (CharSequenceUtil.isNotEmpty(referenceVersion)) {
                config.setVersion(referenceVersion);
            }
            // With check off, Dubbo does not fail at reference creation when no provider is
            // registered.
            config.setCheck(false);
            return config;
        });
        try {
            return reference.get();
        } catch (Exception e) {
            log.error("获取Dubbo服务{}失败, key:{}, message:{}", interfaceClass.getName(), key, e.getMessage());
            // A failed reference is not kept, so a later call builds it again.
            referenceCache.remove(cacheKey, reference);
            return null;
        }
    }
}
