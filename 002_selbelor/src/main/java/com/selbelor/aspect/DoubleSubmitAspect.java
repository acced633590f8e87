/*
 * Rejects a repeat call to a @FormCommit controller method from the same session with the same
 * arguments while the marker key from the first call is still in Redis.
 */
package com.selbelor.aspect;

import cn.hutool.json.JSONUtil;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.FormCommit;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.RedisUtil;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 表单重复提交拦截器
 */
@Aspect
@Component
public class DoubleSubmitAspect {

    @Autowired
    private RedisUtil redisUtil;

    /**
     * 重复提交判定时间
     */
    private  final long DOUBLE_SUBMIT_TIME = 2;

    private final String DOUBLE_SUBMIT_PREFIX = "DOUBLE_SUBMIT_";

    @Around("execution(public * com.selbelor.modules..*.*Controller.*(..)) && @annotation(fct)")
    public Object doAround(ProceedingJoinPoint pjp, FormCommit fct) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        // 使用session、方法名和参数组成key存入redis
        String sessionId = RequestContextHolder.getRequestAttributes().getSessionId();
        String key = getCacheKey(sessionId, method, pjp.getArgs());
        // An existing key returns an error Result at once; the controller is not invoked.
        if (redisUtil.get(key) != null) {
            return Result.error(I18nUtil.translate("i18n_alert_VSVBDJ_ac4dbf9c","请勿重复提交"));
        }
        // The marker is written before the call proceeds and expires after DOUBLE_SUBMIT_TIME as
        // RedisUtil reads it, so a call that fails still blocks its repeat until then.
        redisUtil.set(key, sessionId, DOUBLE_SUBMIT_TIME);
        return pjp.proceed();
    }

    /**
     * 获取缓存的key
     *
     * @param sessionId
     * @param method
     * @param args
     * @return
     */
    private String getCacheKey(String sessionId, Method method, Object[] args) {
        String key = DOUBLE_SUBMIT_PREFIX + sessionId + method.getName();
        // String arguments are appended as they are and other Serializable ones as hutool JSON;
        // any other argument adds nothing, so calls that differ only in such arguments share a
        // key.
        for (Object arg : args) {
            if (arg instanceof String) {
                key = key + arg;
            } else if (arg instanceof Serializable) {
                key = key + JSONUtil.parse(arg).toString();
            }
        }
        return key;
    }
}
