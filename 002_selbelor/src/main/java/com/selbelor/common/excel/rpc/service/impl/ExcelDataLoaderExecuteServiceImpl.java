/*
 * Looks up a Spring bean by the given name and returns it as an ExportDataLoaderService. The
 * lookup is delegated to SpringContextUtils, so each module's export loader is reached only
 * through its bean name.
 */
package com.selbelor.common.excel.rpc.service.impl;

import com.selbelor.common.excel.rpc.service.ExcelDataLoaderExecuteService;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.service.ExportDataLoaderService;

import org.springframework.stereotype.Service;

/**
 * 按 bean 名称取业务模块的导出数据加载器(BaseExportService.getBeanName 给出的名称)
 */
@Service
public class ExcelDataLoaderExecuteServiceImpl implements ExcelDataLoaderExecuteService {

    @Override
    public ExportDataLoaderService getExcelDataLoader(String beanName) {
        return SpringContextUtils.getBean(beanName, ExportDataLoaderService.class);
    }
}
