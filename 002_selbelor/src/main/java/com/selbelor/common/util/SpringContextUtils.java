/*
 * Keeps the application context in a static field so that any code can look up beans statically,
 * and exposes the current thread's servlet request. The field is set only when Spring calls
 * initialize. Until then, or where this initializer is not registered, the getBean methods throw a
 * NullPointerException.
 */
package com.selbelor.common.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 静态取得Spring上下文中的bean。
 * 以ApplicationContextInitializer注册(META-INF/spring.factories)，在任何bean创建之前就已就绪，
 * 构造器或静态块中取bean的类因此也能使用。
 */
public class SpringContextUtils implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    private static ApplicationContext applicationContext;

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return applicationContext.getBean(name, clazz);
    }

    /**
     * 当前线程的请求，不在请求中时为null
     */
    public static HttpServletRequest getHttpServletRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a web request, or on a thread with no bound request attributes, this gives null
        // instead of throwing.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
