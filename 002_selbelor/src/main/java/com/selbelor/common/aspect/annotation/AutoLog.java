/*
 * Runtime annotation for methods that carries operation-log details: content text, document number
 * and type, module, numeric log and operate types, and flags for skipping the document number or
 * recording request and response data.
 */
package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps it readable by reflection while the program runs; only methods may carry
 * it.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AutoLog {

    /**
     * 日志内容
     */
    String value() default "";

    /**
     * 单据号
     */
    String businessNumber() default "";

    /**
     * 单据类型
     */
    String businessType() default "";

    /**
     * 业务模块
     */
    String busModule() default "";

    /**
     * 日志类型
     */
    int logType() default 2;

    /**
     * 操作类型
     */
    int operateType() default 0;

    /**
     * 是否忽略 businessNumber
     */
    boolean ignoreBN() default false;

    // 是否记录请求参数
    boolean needRequestParam() default true;

    // 是否记录返回参数
    boolean needResponseParam() default true;

}
