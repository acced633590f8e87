package com.selbelor.common.excel.poi.excel.entity.enmus;

/**
 * definition Excel导入导出版本 HSSF : 2003版本 xls , XSSF: 2007版本 xlsx
 * 
 */
public enum ExcelType {
    
    /**
     * HSSF handles 2003 .xls files; XSSF handles 2007 .xlsx files.
     */
    HSSF, 
    
    XSSF
    
}
