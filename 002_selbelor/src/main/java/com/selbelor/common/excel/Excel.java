package com.selbelor.common.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel 导出列注解, 标注在VO字段上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Excel {

    /**
     * 列名, 多个导出目标时格式为 name_targetId,name2_targetId2
     */
    String name() default "";

    /**
     * 列名国际化key
     */
    String i18Key() default "";

    /**
     * 排序, 多个导出目标时格式为 order_targetId,order2_targetId2
     */
    String orderNum() default "0";

    /**
     * 导出类型 1 文本, 2 图片, 3 函数, 4 数字
     */
    int type() default 1;

    /**
     * 列宽(字符数)
     */
    double width() default 10;

    /**
     * 行高
     */
    double height() default 10;

    /**
     * 纵向合并内容相同的单元格(同一集合内)
     */
    boolean needMerge() default false;

    /**
     * 纵向合并内容相同的单元格
     */
    boolean mergeVertical() default false;

    /**
     * 合并依赖的列下标, 依赖列相同时才合并
     */
    int[] mergeRely() default {};

    /**
     * 值替换, 格式: 显示文本_值
     */
    String[] replace() default {};

    /**
     * 多选值替换(逗号分隔的值逐个替换)
     */
    boolean multiReplace() default true;

    /**
     * 字典code, 与 dictTable/dicText 组合时为表字典
     */
    String dicCode() default "";

    String dicText() default "";

    String dictTable() default "";

    /**
     * 是否自动换行
     */
    boolean isWrap() default true;

    /**
     * 图片导出类型 1 文件路径, 2 字节数组
     */
    int imageType() default 1;

    /**
     * 文字后缀, 如 %
     */
    String suffix() default "";

    /**
     * 数据库中日期的格式, 值为字符串时用于解析
     */
    String databaseFormat() default "yyyyMMddHHmmss";

    /**
     * 导出日期/数字格式
     */
    String exportFormat() default "";

    /**
     * 导入导出通用格式
     */
    String format() default "";

    /**
     * 是否统计合计
     */
    boolean isStatistics() default false;

    /**
     * 导出时是否使用 convertGetXxx 方法取值
     */
    boolean exportConvert() default false;

    /**
     * 是否忽略该列
     */
    boolean isIgnore() default false;
}
