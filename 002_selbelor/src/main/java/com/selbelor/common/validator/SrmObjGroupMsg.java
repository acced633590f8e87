package com.selbelor.common.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验提示中的模板分组：标在参数或分组字段(行项目集合)上，提示前缀为分组名
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SrmObjGroupMsg {

    /** 模板分组编码 */
    String templateGroupCode() default "";

    /** 模板分组名称 */
    String templateGroupName() default "";

    /** 分组名称的国际化key */
    String templateGroupI18Key() default "";

    /** 是否按模板配置校验 */
    boolean templateInclude() default true;
}
