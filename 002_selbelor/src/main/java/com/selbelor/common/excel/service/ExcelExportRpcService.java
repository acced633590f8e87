/*
 * Contract that a business module implements to return export rows and column data for a query;
 * buildTemplateHeadVO throws unless overridden, and the report service calls it only for "custom"
 * exports.
 */
package com.selbelor.common.excel.service;

import com.selbelor.common.excel.ExcelExportDTO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;

import java.util.Map;

public interface ExcelExportRpcService {

    /**
     * RPC 远程查询方法
     *
     * @param param
     * @return
     */
    ExcelExportDTO exportXlsParam(Map<String, Object> param, Map<String, String[]> parameterMap);

    default ExcelTemplateHeadVO buildTemplateHeadVO(Map<String, Object> map) {
        throw new RuntimeException("Please setting excel column.");
    }

}
