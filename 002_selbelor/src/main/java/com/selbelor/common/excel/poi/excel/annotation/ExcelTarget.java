package com.selbelor.common.excel.poi.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * definition 被Excel注解的实体对象,最顶层入口,ID很重要(定义列的ID、名称),请设置一个唯一ID
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ExcelTarget {

    /**
     * 主键
     * @return
     */
    public String value();

}
