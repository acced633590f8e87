package com.selbelor.common.excel.poi.excel.export.styler;

import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * Excel中Cell的样式
 *
 */
public interface IExcelExportStyler {

    /**
     * 创建表头样式
     */
    CellStyle getHeaderStyle(short color);

    /**
     * 创建每列标题的样式
     */
    CellStyle getTitleStyle(short color);

    /**
     * 创建各种数据时候用的样式
     */
    CellStyle getStyles(boolean isWrap, ExcelExportEntity entity);

    /**
     * 创建各种数据时候用的样式
     */
    CellStyle getNumberStyles(ExcelExportEntity entity);

    /**
     * 获取bean名称
     */
    public String beanName();
}
