/*
 * Class-level runtime tag pairing a module name with a type string; neither has a default, so each
 * use must set both.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务模块
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BusinessModuleIntegrateLinks {
    String module();
    String type();
}
