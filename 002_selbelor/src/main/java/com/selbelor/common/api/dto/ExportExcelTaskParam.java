package com.selbelor.common.api.dto;

/**
 * @desc 导出任务参数
 */
public class ExportExcelTaskParam {


}
