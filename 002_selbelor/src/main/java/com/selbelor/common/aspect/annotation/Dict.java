package com.selbelor.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字典翻译注解：DictAspect 据此在返回 JSON 中追加 `字段名_dictText`，Excel 导出据此替换字典值。
 * DictAspect 中：dicCode 不含 `${字段}` 时为系统数据字典的 code（dictTable、dicText 不用）；含 `${字段}` 时为表字典，
 * dicCode 是过滤条件（`${字段}` 换成记录的字段值），取 dictTable 中过滤出的那一行的 dicText 列。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Dict {

    /**
     * 字典code; 表字典时为含 `${字段}` 的过滤条件
     */
    String dicCode();

    /**
     * 表字典的文本字段
     */
    String dicText() default "";

    /**
     * 字典表名; dicCode 含 `${字段}` 时使用
     */
    String dictTable() default "";
}
