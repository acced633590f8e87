/*
 * Builds the spreadsheet view for an export request, using the given export bean class as its data
 * source.
 */
package com.selbelor.common.excel.service;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public interface ExcelReportService {

    ModelAndView exportXls(HttpServletRequest request, Map<String, Object> object, Class<? extends BaseExportService> clazz);

}
