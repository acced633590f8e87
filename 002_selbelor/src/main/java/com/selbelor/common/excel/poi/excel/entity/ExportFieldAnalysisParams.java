/*
 * Carries the settings used while analysing annotated export fields: the defined column, a title
 * filter map, collection metadata and the current and previous title keys. Lombok @Data generates
 * the accessors, equals and hashCode, and with chained accessors each setter returns this, so
 * calls can be strung together. lastTargetTitleKey starts as an empty string; the other fields
 * start as null.
 */
package com.selbelor.common.excel.poi.excel.entity;

import com.selbelor.common.excel.ExcelCollection;
import com.selbelor.common.excel.ExcelCollectionEntity;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Map;
import java.util.Set;

/**
 * definition 导出字段解析参数，通过此参数解析被@ExcelXXX注解的字段
 * 
 */

@Data
@Accessors(chain = true)
public class ExportFieldAnalysisParams {
	/**
	 * 默认的列分组key，常量 : "default-key"
	 */
	public static final String DEFAULT_COLUMN_FILTER_KEY = "default-key";

	/**
	 * 每个key与每个可以导出title的集合分隔符，常量：‘-’
	 */
	public static final String FILTER_KEY_SPLIT = "-";

	/**
	 * 当前导出的定义列
	 */
	private String defineColumn;

	/**
	 * 当前导出的字段筛选
	 */
	private Map<String, Set<String>> columnFilterTitleMap;

	/**
	 * 导出的明细
	 */
	private ExcelCollection excelCollection;

	/**
	 * 导出的集合实体对象
	 */
	private ExcelCollectionEntity excelCollectionEntity;

	/**
	 * 当前导出的TitleKey值
	 */
	private String targetTitleKey;

	/**
	 * 上次导出的TitleKey值
	 */
	private String lastTargetTitleKey = "";

	/**
	 * 是否计算头 ，否则就是计算明细
	 */
	private ExportType exportType;

	/**
	 * The enum is package-private, so only code in this package can name these values.
	 */
	enum ExportType {

		/**
		 * 头
		 */
		HEAD,

		/**
		 * 明细项
		 */
		HEAD_ITEM
	}

}
