package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在实体/DTO 类上：DictAspect 按记录的模板编号、版本从模板配置读取字段的字典 code 做翻译
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ReadConfig {

    /**
     * 读取表头还是表行的字典配置
     */
    ReadConfigType value() default ReadConfigType.HEAD;

    /**
     * 表行所属分组 code（表头时可为空）
     */
    String groupCode() default "";
}
