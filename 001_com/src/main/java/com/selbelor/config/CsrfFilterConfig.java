/*
 * Registers one CsrfFilter instance for every path under the name csrfFilter. No order is set, so
 * it takes Spring Boot's default lowest precedence and runs after the order-0 Shiro filter.
 */
package com.selbelor.config;

import com.selbelor.common.filter.CsrfFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 注册CSRF过滤器，拦截全部请求
 */
@Configuration
public class CsrfFilterConfig {

    @Bean
    public FilterRegistrationBean<CsrfFilter> csrfFilter() {
        FilterRegistrationBean<CsrfFilter> registration = new FilterRegistrationBean<>(new CsrfFilter());
        registration.addUrlPatterns("/*");
        registration.setName("csrfFilter");
        return registration;
    }
}
