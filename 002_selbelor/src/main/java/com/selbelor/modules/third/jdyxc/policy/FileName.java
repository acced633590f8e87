/*
 * Runtime-retained annotation for fields that carries an optional name string, which defaults to
 * empty.
 */
package com.selbelor.modules.third.jdyxc.policy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FileName {

    String name() default "";
}
