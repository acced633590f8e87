/*
 * Marks a field as holding a business document number, retained at runtime so reflection can find
 * it.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识业务单号
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BusinessNumber {

    // Integer rank for the field, 0 when not given.
    int order() default 0;
}
