/*
 * Runtime annotation for types or methods, inherited by subclasses when placed on a class,
 * carrying a business type and a field name that both default to empty strings.
 */
package com.selbelor.modules.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface DataPermission {
    public String businessType () default "";
    public String fieldName() default "";
}
