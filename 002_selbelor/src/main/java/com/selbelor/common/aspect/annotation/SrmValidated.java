/*
 * Marks a class, method or parameter for input validation, with a template check that stays off
 * unless openTemplateCheck is set.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 入参校验注解
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SrmValidated {

    // Each of the three template names defaults to the same text as its attribute name.
    String templateAccount() default "templateAccount";

    String templateNumber() default "templateNumber";

    String templateVersion() default "templateVersion";

    //开启模板校验
    boolean openTemplateCheck() default false;
}
