/*
 * Marker annotation with no attributes; MyAsyncAspect matches methods that carry it and runs them
 * on a thread pool.
 */
package com.selbelor.common.async;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MyAsync {}
