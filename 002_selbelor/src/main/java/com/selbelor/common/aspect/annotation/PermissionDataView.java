/*
 * Runtime tag on a class or method marking it for data-permission checks, with an optional
 * business type string that defaults to empty.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据权限校验标识
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE, ElementType.METHOD })
@Documented
public @interface PermissionDataView {

	String businessType() default "";
}
