package com.selbelor.common.excel.poi.excel.entity.result;

/**
 * 导入校验结果, {@link com.selbelor.common.excel.poi.handler.inter.IExcelVerifyHandler} 的返回类型
 */
public class ExcelVerifyHanlderResult {
}
