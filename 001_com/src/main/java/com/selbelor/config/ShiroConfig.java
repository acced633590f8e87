/*
 * Wires ShiroRealm into a stateless security manager, builds the URL chain on top of it, and
 * registers the resulting filter ahead of the others. Spring builds securityManager first and
 * passes it into shiroFilter. That factory then creates the servlet filter that
 * shiroFilterRegistration installs for every path.
 */
package com.selbelor.config;

import com.selbelor.shiro.authc.ShiroRealm;
import com.selbelor.shiro.filter.JwtFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Shiro：ShiroRealm 的安全管理器(无会话，每个请求凭 token 登录)和登录过滤器。
 * /els/** 是业务模块的接口，要 token；外链(*ByOut，参数 token)、开放接口(/els/openApi，key/secret)、
 * 第三方回调(/els/thirdParty，签名)自行校验；其余路径带 token 时登录，不带时匿名
 */
@Configuration
public class ShiroConfig {

    @Bean
    public DefaultWebSecurityManager securityManager(ShiroRealm shiroRealm) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(shiroRealm);
        DefaultSessionStorageEvaluator sessionStorageEvaluator = new DefaultSessionStorageEvaluator();
        // With session storage off, a login does not persist to a session, so every request must
        // present its token again.
        sessionStorageEvaluator.setSessionStorageEnabled(false);
        ((DefaultSubjectDAO) securityManager.getSubjectDAO()).setSessionStorageEvaluator(sessionStorageEvaluator);
        return securityManager;
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factory = new ShiroFilterFactoryBean();
        factory.setSecurityManager(securityManager);
        factory.getFilters().put("jwt", new JwtFilter());
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/els/**/*ByOut", "anon");
        chain.put("/els/openApi/**", "anon");
        chain.put("/els/thirdParty/**", "anon");
        chain.put("/els/**", "jwt");
        // The bracketed word reaches JwtFilter as its mapped value and lets a request without the
        // header through.
        chain.put("/**", "jwt[optional]");
        factory.setFilterChainDefinitionMap(chain);
        return factory;
    }

    /** 在 RequestContextFilter 之后、CsrfFilter 和 CustomFilter 之前：CustomFilter 要读到登录用户 */
    @Bean
    public FilterRegistrationBean<AbstractShiroFilter> shiroFilterRegistration(ShiroFilterFactoryBean shiroFilter) throws Exception {
        // getObject builds the filter from the chain map and security manager set above, so both
        // must be complete before this bean is created.
        FilterRegistrationBean<AbstractShiroFilter> registration = new FilterRegistrationBean<>((AbstractShiroFilter) shiroFilter.getObject());
        registration.addUrlPatterns("/*");
        registration.setOrder(0);
        return registration;
    }
}
