/*
 * Runtime tag for a class or method that names an enhancement point as a string.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * enhancePoint has no default, so every use of this annotation must give it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE, ElementType.METHOD })
@Documented
public @interface Enhance {
    /**
     * 切入点
     */
    String enhancePoint();
}
