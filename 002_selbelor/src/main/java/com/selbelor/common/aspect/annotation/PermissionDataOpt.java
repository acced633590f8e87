/*
 * Runtime tag on a class or method for data-permission checks on operations, giving an optional
 * business type and a required MyBatis-Plus IService class for permissions.
 */
package com.selbelor.common.aspect.annotation;

import com.baomidou.mybatisplus.extension.service.IService;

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
public @interface PermissionDataOpt {

	String businessType() default "";

	/**
	 * 获取权限的service
	 */
	Class<? extends IService> beanClass();

}
