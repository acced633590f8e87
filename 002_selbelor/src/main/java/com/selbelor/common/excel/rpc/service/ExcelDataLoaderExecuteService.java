/*
 * Looks up an ExportDataLoaderService by bean name; how the lookup is done is left to the
 * implementation.
 */
package com.selbelor.common.excel.rpc.service;

import com.selbelor.modules.base.api.service.ExportDataLoaderService;

/**
 * 参数加载器执行
 */
public interface ExcelDataLoaderExecuteService {
    ExportDataLoaderService getExcelDataLoader(String beanName);
}
