package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BigDecimal 字段返回前端时按 scale 位小数格式化（见 DictAspect）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BigDecimalFormat {

    /**
     * 小数位数
     */
    int scale() default 2;

    /**
     * 值为 null 时是否按 0 输出
     */
    boolean nullToZero() default false;
}
