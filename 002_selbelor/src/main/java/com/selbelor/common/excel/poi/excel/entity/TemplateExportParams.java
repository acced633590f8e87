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
     * 要使用的 sheet 下标, 为空时使用全部 sheet
     */
    private Integer[] sheetNum;

    /**
     * 仅保留一个 sheet 时的名称
     */
    private String sheetName;

    /**
     * 列表数据的表头起始行(从0开始)
     */
    private int headingStartRow = 0;

    /**
     * 列表数据的表头行数
     */
    private int headingRows = 1;

    public TemplateExportParams() {
    }

    public TemplateExportParams(String templateUrl, Integer... sheetNum) {
        this.templateUrl = templateUrl;
        this.sheetNum = sheetNum == null || sheetNum.length == 0 ? null : sheetNum;
    }

    public TemplateExportParams(String templateUrl, String sheetName, Integer... sheetNum) {
        this(templateUrl, sheetNum);
        this.sheetName = sheetName;
    }
}
