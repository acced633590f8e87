package com.selbelor.common.excel.poi.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * definition Excel集合实体对象注解。
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ExcelEntity {

    /**
     * 主键
     * @return
     */
    public String id();

    /**
     * 名称
     * @return
     */
    public String name();

    /**
     * 导出的名称
     * @return
     */
    public String exportName();;

}
