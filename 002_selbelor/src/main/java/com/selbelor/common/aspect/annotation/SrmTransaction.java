package com.selbelor.common.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 异常自动回滚注解
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SrmTransaction {

    //回滚的异常类型
    Class<? extends Throwable>[] rollbackFor() default {};

    //超时时间
    int timeout() default 2;

}
