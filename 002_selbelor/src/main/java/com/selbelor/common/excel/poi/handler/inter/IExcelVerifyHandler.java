package com.selbelor.common.excel.poi.handler.inter;

import com.selbelor.common.excel.poi.excel.entity.result.ExcelVerifyHanlderResult;

/**
 * @Description: 导入校验接口，支持单个字段判断
 */
public interface IExcelVerifyHandler {
    /**
     * 需要验证的字段，主要支持一个字段的多种验证
     *
     * @return
     */
    public String[] getNeedVerifyFields();

    /**
     * 验证对象里面的字段
     *
     * @param obj
     * @param name  字段名称
     * @param value 字段值
     * @return
     */
    ExcelVerifyHanlderResult verifyHandler(Object obj, String name, Object value);

    /**
     * 设置当前所有字段
     *
     * @param fiels
     */
    public void setNeedVerifyFields(String[] fiels);

}
