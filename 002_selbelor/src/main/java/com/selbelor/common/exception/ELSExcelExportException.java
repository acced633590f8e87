/*
 * Export exception that keeps an export task id next to its message.
 */
package com.selbelor.common.exception;

import com.selbelor.common.util.I18nUtil;

/**
 * 导出异常。
 *
 */
public class ELSExcelExportException extends ELSBootException{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;

	public ELSExcelExportException(String message, String taskId) {
		super(message);
		this.taskId = taskId;
	}

	/**
	 * The default message, translated, says the task is still running and can be viewed under
	 * Excel file tasks.
	 */
	public ELSExcelExportException(String taskId) {
		super(I18nUtil.translate("","导出任务执行中，请到Excel文件任务中进行查看"));
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

}
