/*
 * Holds one optional data handler for Excel processing; the setter stores the reference as given,
 * and the getter returns it, null until set.
 */
package com.selbelor.common.excel.poi.excel.entity;

import com.selbelor.common.excel.poi.handler.inter.IExcelDataHandler;

/**
 * definition Excel 基础属性对象
 * 
 */

public class ExcelBaseParams {
	/**
	 * 设置处理数据逻辑
	 */
	private IExcelDataHandler dataHanlder;

	public IExcelDataHandler getDataHanlder() {
		return dataHanlder;
	}

	public void setDataHanlder(IExcelDataHandler dataHanlder) {
		this.dataHanlder = dataHanlder;
	}

}
