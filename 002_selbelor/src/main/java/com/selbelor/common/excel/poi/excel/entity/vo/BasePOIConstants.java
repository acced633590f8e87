/*
 * Groups string names in a package-private interface; its fields are implicitly public, static and
 * final, so they act as shared constants.
 */
package com.selbelor.common.excel.poi.excel.entity.vo;

/**
 * definition easypoi基础变量
 * 
 */
interface BasePOIConstants {

    public static String CLASS = "entity";
    public static String PARAMS = "params";
    public static String FILE_NAME = "fileName";

    public static String DEFINE_COLUMN_CODE = "defineColumnCode";
    
    public static String CLASS_COLUMN_LIST = "classColumnList";

}
