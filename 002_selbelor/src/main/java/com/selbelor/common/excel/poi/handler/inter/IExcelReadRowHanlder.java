/*
 * Callback that receives one imported row as an object of type T through hanlder.
 */
package com.selbelor.common.excel.poi.handler.inter;

/**
 * @Description: Excel 读取行处理器，可以实现这个接口获取每行的信息
 */
public interface IExcelReadRowHanlder<T> {

    public void hanlder(T excelImportEntity);
}
