/*
 * Parameters for filling an Excel template: where the template is found, and which rows form the
 * list header. By default the header starts at zero-based row 0 and spans one row.
 */
package com.selbelor.common.excel.poi.excel.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 模板导出参数
 */
@Getter
@Setter
public class TemplateExportParams extends ExcelBaseParams {

    /**
     * 模板路径: 文件系统路径, 不存在时按 classpath 查找
     */
    private String templateUrl;

    /**
     * 列表数据的表头起始行(从0开始)
     */
    private int headingStartRow = 0;

    /**
     * 列表数据的表头行数
     */
    private int headingRows = 1;

    public TemplateExportParams(String templateUrl) {
        this.templateUrl = templateUrl;
    }
}
