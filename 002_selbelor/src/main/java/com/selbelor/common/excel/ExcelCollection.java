package com.selbelor.common.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel 集合(明细)字段注解, 导出为带子列的分组
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ExcelCollection {

    /**
     * 导出目标id
     */
    String id() default "";

    /**
     * 分组名称
     */
    String name() default "";

    /**
     * 子列字段名前缀以这些开头的不导出
     */
    String[] ignorePrefix() default {};

    /**
     * 与已导出列同名时的过滤方式
     */
    ExcelCollectionEntity.ColumnTitleFilterType columnTitleFilterType() default ExcelCollectionEntity.ColumnTitleFilterType.NEVER;
}
