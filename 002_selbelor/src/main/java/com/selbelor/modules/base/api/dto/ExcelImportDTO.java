/*
 * Serializable state of one Excel import that collects errors. The error title list holds column
 * headers and the error data list holds one map per entry; both start empty, so callers can add to
 * them without a null check.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Excel导入上下文
 */
@Data
public class ExcelImportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 错误导入任务id */
    private String errorExcelRunnerId;

    /** 业务类型 */
    private String excelBusinessOptType;

    /** 业务名称 */
    private String excelBusinessOptTypeName;

    /** 错误列标题 */
    private List<String> errorTitleList = new ArrayList<>();

    /** 错误数据 */
    private List<Map<String,Object>> errorDataList = new ArrayList<>();

}
