package com.selbelor.common.excel.poi.handler.inter;

import java.util.Map;

/**
 * @Description: Excel 使用这个接口来处理一些复杂的字段的数据类型转化
 */
public interface IExcelDataHandler {
    /**
     * 需要导出的字段，主要支持一个字段的多种数据转化
     *
     * @return
     */
    public String[] getNeedHandlerFields();

    /**
     * 导入数据处理 把text 设置到obj字段中去
     *
     * @param obj
     * @param name  对象的中的字段名称
     * @param value 值
     * @return
     */
    public Object importHandler(Object obj, String name, Object value);

    /**
     * 导出数据处理 从ojb 获取key字段，然后添加text 字段
     *
     * @param obj
     * @param name  对象的中的字段名称
     * @param value
     * @return
     */
    public Object exportHandler(Object obj, String name, Object value);

    /**
     * 设置当前所有字段,在把所有要导出的字段传递进来
     *
     * @param fiels
     */
    public void setNeedHandlerFields(String[] fiels);

    /**
     * 在将所有的字段设置进来会后,在设置导出结束后的值,默认String 类型
     *
     * @param map
     * @param name
     * @param value
     */
    public void setMapValue(Map<String, Object> map, String name, Object value);
}
