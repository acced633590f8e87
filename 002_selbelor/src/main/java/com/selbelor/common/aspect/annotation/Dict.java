package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字典翻译注解：DictAspect 据此在返回 JSON 中追加 `字段名_dictText`，Excel 导出据此替换字典值。
 * 只给 dicCode 时为系统数据字典；给了 dictTable 时为表字典（dicCode 为 key 字段，dicText 为文本字段）。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Dict {

    /**
     * 字典code; 表字典时为 key 字段
     */
    String dicCode();

    /**
     * 表字典的文本字段
     */
    String dicText() default "";

    /**
     * 字典表名; 为空时使用系统数据字典
     */
    String dictTable() default "";
}
