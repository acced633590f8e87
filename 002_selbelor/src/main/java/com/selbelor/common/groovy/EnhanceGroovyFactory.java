/*
 * Eager singleton that compiles Groovy source text into classes and returns fresh instances of
 * them as EnhanceService or UpdateService. Both methods share one class loader and one cache keyed
 * by the full source text, so each distinct script is parsed once and later calls only instantiate
 * it.
 */
package com.selbelor.common.groovy;

import com.selbelor.common.service.EnhanceService;
import com.selbelor.common.system.base.service.UpdateService;

import groovy.lang.GroovyClassLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 动态脚本工厂
 *
 */
public class EnhanceGroovyFactory {

    private static final Logger log = LoggerFactory.getLogger(EnhanceGroovyFactory.class);

    private static EnhanceGroovyFactory groovyFactory = new EnhanceGroovyFactory();

    private GroovyClassLoader groovyClassLoader = new GroovyClassLoader();

    /**
     * Thread-safe cache; a script whose parsing throws is not stored and is parsed again on the
     * next call.
     */
    private Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    public static EnhanceGroovyFactory getInstance() {
        return groovyFactory;
    }

    private EnhanceGroovyFactory() {
    }

    /**
     * groovy逻辑执行服务
     */
    public EnhanceService getEnhanceServiceFromCode(String code) {
        try {
            Class<?> clazz = classCache.computeIfAbsent(code, groovyClassLoader::parseClass);
            if (clazz == null) {
                return null;
            }
            // Needs a public no-argument constructor; every call returns a new instance.
            Object instance = clazz.newInstance();
            // A class cached by either method yields null here unless it implements this
            // interface.
            if (instance == null || !(instance instanceof EnhanceService)) {
                return null;
            }
            return (EnhanceService) instance;
        } catch (Exception e) {
            // Compile and instantiation errors are logged with the script and reported to the
            // caller as null.
            log.error(
                    "getEnhanceServiceFromCode failed:" + code,
                    e);
        }
        return null;
    }

    /**
     * 单据更新逻辑
     */
    public UpdateService getUpdateServiceFromCode(String code) {
        try {
            Class<?> clazz = classCache.computeIfAbsent(code, groovyClassLoader::parseClass);
            if (clazz == null) {
                return null;
            }
            Object instance = clazz.newInstance();
            if (instance == null || !(instance instanceof UpdateService)) {
                return null;
            }
            return (UpdateService) instance;
        } catch (Exception e) {
            log.error(
                    "getUpdateServiceFromCode failed:" + code,
                    e);
        }
        return null;
    }
}
