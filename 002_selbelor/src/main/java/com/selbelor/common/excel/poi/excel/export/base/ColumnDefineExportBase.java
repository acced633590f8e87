/*
 * Turns column settings from three sources into ExcelExportEntity column descriptors, then
 * produces each row's cell text for those columns. The three sources are a user's column choices,
 * a template's header config, and a template's item config for nested collections. The public
 * filter methods look up a caller-supplied map of class columns keyed by field name and drop
 * hidden columns and duplicate titles through columnFilterCheck. They append descriptors to the
 * caller's list, and collection fields become group descriptors whose list holds the child
 * descriptors. getCellValue later reads a row (JSONObject, Map or bean), translates dictionary
 * codes using a per-key cache, formats dates and decimals, and applies replace pairs, a registered
 * handler and a suffix. One ExportFieldAnalysisParams object is passed through all filter calls
 * and holds the title sets used to detect duplicate titles.
 */
package com.selbelor.common.excel.poi.excel.export.base;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.DictEntity;
import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollectionEntity;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.TemplateColumnEntity;
import com.selbelor.common.excel.poi.excel.ColumnDefineExcelExportUtil;
import com.selbelor.common.excel.poi.excel.entity.ExportFieldAnalysisParams;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateGroupVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.handler.inter.IExcelDataHandler;
import com.selbelor.common.excel.poi.util.PoiPublicUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SqlInjectionUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The filter methods only append to the excelParams list they are given, so the caller owns that
 * list and its final order. getCellValue and getListCellValue read row values for descriptors
 * built here.
 */
public class ColumnDefineExportBase {

	/** @see IExcelDataHandler  */
	protected IExcelDataHandler dataHanlder;
	/**
	 * Column names listed here, together with dataHanlder, make getCellValue pass the value
	 * through dataHanlder.exportHandler. A null list disables that step, and a non-null list
	 * requires dataHanlder to be set.
	 */
	protected List<String> needHanlderList;

	private ExcelExportEntity createExcelExportEntity(Field field, String targetId, Class<?> pojoClass, List<Method> getMethods) throws Exception {
		Excel excel = field.getAnnotation(Excel.class);
		ExcelExportEntity excelEntity = new ExcelExportEntity();
		excelEntity.setType(excel.type());
		getExcelField(targetId, field, excelEntity, excel, pojoClass);
		if (getMethods != null) {
			List<Method> newMethods = new ArrayList<Method>();
			newMethods.addAll(getMethods);
			newMethods.add(excelEntity.getMethod());
			excelEntity.setMethods(newMethods);
		}
		return excelEntity;
	}

	/**
	 * 根据表头设置信息转换为列参数
	 */
	private ExcelExportEntity createExcelExportEntityOfConfigHead(String targetId, ExcelExportClassColumnDTO fieldColumn,
			ExcelTemplateConfigHeadVO templateHead) throws Exception {

		ExcelExportEntity excelEntity = new ExcelExportEntity();
		String dataType = templateHead.getFieldType();
		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = fieldColumn.getFileType();
		}

		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = "string";
		}

		dataType = dataType.toLowerCase();
		// Any type name containing number, integer, double or bigdecimal gets type 4 and
		// everything else gets type 1. For example, "BigDecimal" lowercases to "bigdecimal" and
		// yields 4, while "date" yields 1. The template's field type wins over the column's type,
		// and both empty falls back to "string".
		if (dataType.contains("number") || dataType.contains("integer") || dataType.contains("double") || dataType.contains("bigdecimal")) {
			excelEntity.setType(4);
		} else {
			excelEntity.setType(1);
		}

		// This call sets width, merge flags, the key and a translated default name from the
		// annotation, so it must run before the template values below overwrite name, format and
		// needMerge.
		getExcelFieldByColumnAndExcel(excelEntity, fieldColumn);
		// A null sort order becomes the string "null". That is not an integer and has no "num_id"
		// part, so getCellOrder returns 0.
		excelEntity.setOrderNum(getCellOrder(String.valueOf(templateHead.getSortOrder()), targetId));

		String format = dateFormat(templateHead.getDataFormat(), templateHead.getFieldType(), fieldColumn);
		excelEntity.setFormat(format);

		// A blank label keeps the translated annotation name set earlier.
		if (StrUtil.isNotBlank(templateHead.getFieldLabel())) {
			excelEntity.setName(getExcelName(templateHead.getFieldLabel(), targetId));
		}

		// The template settings are attached as a TemplateColumnEntity, which getCellValue later
		// reads for the dict code and data format.
		ExcelExportClassColumnDTO columnDTO = Convert.convert(ExcelExportClassColumnDTO.class, fieldColumn);

		TemplateColumnEntity templateColumnEntity = Convert.convert(TemplateColumnEntity.class, templateHead);
		columnDTO.setTemplateColumnEntity(templateColumnEntity);
		excelEntity.setFieldColumn(columnDTO);

		if (null != fieldColumn.getExcel()) {
			// Merging is on if either the template or the column's annotation asks for it.
			excelEntity.setNeedMerge(templateHead.isNeedMerge() || fieldColumn.getExcel().isNeedMerge());
		} else {
			excelEntity.setNeedMerge(templateHead.isNeedMerge());
		}

		excelEntity.setColor(templateHead.getColor());
		excelEntity.setColorExpression(templateHead.getColorExpression());
		excelEntity.setColorExpressionType(templateHead.getColorExpressionType());
		return excelEntity;
	}

	/**
	 * 根据配置项设置信息转换为列参数
	 */
	private ExcelExportEntity createExcelExportEntityOfConfigItem(String targetId, ExcelExportClassColumnDTO fieldColumn,
			ExcelTemplateConfigItemVO templateItem) throws Exception {

		ExcelExportEntity excelEntity = new ExcelExportEntity();

		String dataType = templateItem.getFieldType();
		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = fieldColumn.getFileType();
		}

		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = "string";
		}

		dataType = dataType.toLowerCase();
		if (dataType.contains("number") || dataType.contains("integer") || dataType.contains("double") || dataType.contains("bigdecimal")) {
			excelEntity.setType(4);
		} else {
			excelEntity.setType(1);
		}

		getExcelFieldByColumnAndExcel(excelEntity, fieldColumn);
		excelEntity.setOrderNum(getCellOrder(String.valueOf(templateItem.getSortOrder()), targetId));

		String format = dateFormat(templateItem.getDataFormat(), templateItem.getFieldType(), fieldColumn);
		excelEntity.setFormat(format);

		String name = templateItem.getFieldLabel();

		ExcelEntity excel = fieldColumn.getExcel();
		if (StrUtil.isNotBlank(name)) {
			// Labels with this prefix are produced by filterCollectionColumn when it synthesizes
			// items from child fields. If the column has an annotation, the translated annotation
			// name already on the entity is used. Otherwise the prefix is stripped, so
			// "class_field_name_amount" becomes "amount".
			if (name.startsWith("class_field_name_")) {
				if (null != excel) {
					name = excelEntity.getName();
				} else {
					name = name.substring(name.indexOf("class_field_name_") + "class_field_name_".length());
				}
			}
		} else {
			// A blank label falls back to the raw field name.
			name = fieldColumn.getFileName();
		}

		excelEntity.setName(getExcelName(name, targetId));
		ExcelExportClassColumnDTO columnDTO = Convert.convert(ExcelExportClassColumnDTO.class, fieldColumn);

		TemplateColumnEntity templateColumnEntity = Convert.convert(TemplateColumnEntity.class, templateItem);
		columnDTO.setTemplateColumnEntity(templateColumnEntity);
		excelEntity.setFieldColumn(columnDTO);

		if (null != fieldColumn.getExcel()) {
			excelEntity.setNeedMerge(templateItem.isNeedMerge() || fieldColumn.getExcel().isNeedMerge());
		} else {
			excelEntity.setNeedMerge(templateItem.isNeedMerge());
		}

		excelEntity.setColor(templateItem.getColor());
		excelEntity.setColorExpression(templateItem.getColorExpression());
		excelEntity.setColorExpressionType(templateItem.getColorExpressionType());

		return excelEntity;
	}

	/**
	 * 根据设置信息转换为列参数
	 */
	private ExcelExportEntity createExcelExportEntityOfDefineColumn(String targetId, ExcelExportClassColumnDTO fieldColumn,
			ExcelUserColumnDefineVO column) throws Exception {

		ExcelExportEntity excelEntity = new ExcelExportEntity();
		String dataType = column.getFieldType();
		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = fieldColumn.getFileType();
		}

		if (CharSequenceUtil.isEmpty(dataType)) {
			dataType = "string";
		}

		dataType = dataType.toLowerCase();
		if (dataType.contains("number") || dataType.contains("integer") || dataType.contains("double") || dataType.contains("bigdecimal")) {
			excelEntity.setType(4);
		} else {
			excelEntity.setType(1);
		}

		getExcelFieldByColumnAndExcel(excelEntity, fieldColumn);
		excelEntity.setOrderNum(getCellOrder(String.valueOf(column.getSort()), targetId));

		String format = dateFormat(column.getDataFormat(), column.getFieldType(), fieldColumn);
		excelEntity.setFormat(format);

		if (StrUtil.isNotBlank(column.getColumnName())) {
			excelEntity.setName(getExcelName(column.getColumnName(), targetId));
		}

		// The dict code is written straight onto the fieldColumn passed in, creating a DictEntity
		// if needed. The entry in the caller's class column map therefore carries this code
		// afterwards. This builder does not override needMerge, so the annotation's value stays.
		if (CharSequenceUtil.isNotEmpty(column.getDictCode())) {
			DictEntity dict = fieldColumn.getDict();
			if (null == dict) {
				dict = new DictEntity();
			}

			dict.setDicCode(column.getDictCode());
			fieldColumn.setDict(dict);
		}

		excelEntity.setFieldColumn(fieldColumn);
		excelEntity.setColor(column.getColor());
		excelEntity.setColorExpression(column.getColorExpression());
		excelEntity.setColorExpressionType(column.getColorExpressionType());
		return excelEntity;
	}

	/**
	 * 时间格式化
	 */
	private String dateFormat(String format, String filetype, ExcelExportClassColumnDTO fieldColumn) {

		try {
			// An explicit format starting with "yyyy-MM-dd" is kept unchanged. Other formats are
			// replaced only when the type indicates a date.
			if (StrUtil.isNotBlank(format) && format.startsWith("yyyy-MM-dd")) {
				return format;
			}

			// A null column type throws here, and the catch turns that into an empty format.
			String columnFormat = fieldColumn.getFileType().toLowerCase();
			if (StrUtil.isNotBlank(filetype)) {
				// Given field type "date" the result is "yyyy-MM-dd". Given column type "date"
				// with field type "string" the result is also "yyyy-MM-dd". Given field type
				// "datetime" the result is "yyyy-MM-dd HH:mm:ss". A blank field type returns the
				// incoming format as is.
				if (filetype.toLowerCase().equals("date") || (columnFormat.equals("date") && (!filetype.toLowerCase().contains("datetime")))) {
					format = "yyyy-MM-dd";
				} else if (filetype.toLowerCase().contains("datetime") || columnFormat.contains("datetime")) {
					format = "yyyy-MM-dd HH:mm:ss";
				}
			}

			return format;
		} catch (Exception e) {
			return "";
		}
	}

	static class ExcelAnnotation {
		@Excel(width = 20)
		private String excel;
	}

	/**
	 * Copies the column's ExcelEntity settings onto the descriptor and sets its key to the field
	 * name. With no ExcelEntity the defaults come from ExcelAnnotation's annotation.
	 */
	private void getExcelFieldByColumnAndExcel(ExcelExportEntity excelEntity, ExcelExportClassColumnDTO fieldColumn) throws Exception {
		ExcelEntity excel = fieldColumn.getExcel();
		if (null == excel) {
			excel = new ExcelEntity();
			Excel ex = ExcelAnnotation.class.getDeclaredField("excel").getAnnotation(Excel.class);
			excel.buildExcelEntity(ex);
		}

		excelEntity.setWidth(excel.getWidth());
		excelEntity.setHeight(excel.getHeight());
		excelEntity.setNeedMerge(excel.isNeedMerge());
		excelEntity.setMergeVertical(excel.isMergeVertical());
		excelEntity.setMergeRely(excel.getMergeRely());
		excelEntity.setReplace(excel.getReplace());
		excelEntity.setWrap(excel.isWrap());
		excelEntity.setExportImageType(excel.getExportType());
		excelEntity.setSuffix(excel.getSuffix());
		excelEntity.setDatabaseFormat(excel.getDatabaseFormat());
		excelEntity.setStatistics(excel.isStatistics());
		excelEntity.setKey(fieldColumn.getFileName());
		excelEntity.setMultiReplace(excel.isMultiReplace());
		// The name comes from the i18n key, with the annotation name passed as the fallback text.
		excelEntity.setName(I18nUtil.translate(excel.getI18Key(), excel.getName()));
	}

	/**
	 * 按日期或数字格式格式化值
	 */
	private Object formatValue(Object value, ExcelExportEntity entity, ExcelEntity excel,
			TemplateColumnEntity templateColumnEntity, ExcelExportClassColumnDTO fieldColumn) throws Exception {

		// A null value is returned before any format lookup.
		if (null == value) {
			return value;
		}

		try {
			// Format precedence is the template's data format, then the annotation format, then
			// the descriptor's format. Dates fall back further to the database format.
			String format = null == excel ? "" : excel.getFormat();
			if (null != templateColumnEntity && StrUtil.isNotEmpty(templateColumnEntity.getDataFormat())) {
				format = templateColumnEntity.getDataFormat();
			}

			if (StrUtil.isEmpty(format)) {
				format = entity.getFormat();
			}

			// This date check matches on a "date" substring of the column type as written, without
			// lowercasing. A Long is treated as epoch milliseconds, a String is parsed with
			// DateUtil.parseDateTime, and anything else is cast to Date.
			if (value instanceof Date || fieldColumn.getFileType().contains("date")) {
				if (StrUtil.isEmpty(format)) {
					format = entity.getDatabaseFormat();
				}

				Date d = null;
				if (value instanceof Long) {
					d = new Date((Long) value);
				} else if (value instanceof String) {
					d = DateUtil.parseDateTime((String) value);
				} else {
					d = (Date) value;
				}

				SimpleDateFormat formatData = new SimpleDateFormat(format);
				value = formatData.format(d);
			} else if (value instanceof BigDecimal) {
				// A BigDecimal with no format is returned untouched.
				if (StrUtil.isEmpty(format)) {
					return value;
				}

				// Digit codes 1 to 6 map to ".#" through ".######". For example, format "2" turns
				// 3.14159 into "3.14".
				format = formatValue(format);
				if (!"##".equals(format)) {
					DecimalFormat df2 = new DecimalFormat(format);
					value = df2.format(value);
				} else {
					// The "##" format strips trailing zeros and returns the plain string, so 1.500
					// becomes "1.5" and 1E+2 becomes "100".
					return ((BigDecimal) value).stripTrailingZeros().toPlainString();
				}
			}
		} catch (Exception e) {
			// Any parse, cast or pattern error returns the value unformatted rather than failing
			// the export.
			return value;
		}

		return value;
	}

	/**
	 * Maps the digit codes "1" to "6" to DecimalFormat patterns with that many optional fraction
	 * digits. Any other string is returned as the pattern itself.
	 */
	private String formatValue(String format) {
		if ("1".equals(format)) {
			return ".#";
		} else if ("2".equals(format)) {
			return ".##";
		} else if ("3".equals(format)) {
			return ".###";
		} else if ("4".equals(format)) {
			return ".####";
		} else if ("5".equals(format)) {
			return ".#####";
		} else if ("6".equals(format)) {
			return ".######";
		}

		return format;
	}

	/**
	 * 根据自定义列过滤,前端用户勾选的excel列
	 */
	public void filterExcelFieldByColumnDefine(String targetId, List<ExcelExportEntity> excelParams,
			Map<String, ExcelExportClassColumnDTO> classColumnList, List<ExcelUserColumnDefineVO> userColumnDefine,
			ExportFieldAnalysisParams fieldAnalysisParams) throws Exception {

		Map<String, ExcelUserColumnDefineVO> defineColumnList = Maps.newHashMap();
		// Only columns whose hidden flag is null or 0 are kept. Codes are keyed after removing a
		// trailing "_dictText", so "status_dictText" and "status" share the key "status" and the
		// later entry wins.
		int index, size = userColumnDefine.size();
		ExcelUserColumnDefineVO defineVO;
		for (index = 0; index < size; index++) {
			defineVO = userColumnDefine.get(index);
			// 用户不隐藏该列时才添加到导出
			if (defineVO.getHidden() == null || defineVO.getHidden() == 0) {
				String columnCode = defineVO.getColumnCode();
				defineVO.setColumnCode(columnCode.endsWith("_dictText") ? columnCode.substring(0, columnCode.indexOf("_dictText")) : columnCode);
				defineVO.setColumnName(I18nUtil.translate(defineVO.getColumnNameI18nKey(), defineVO.getColumnName()));
				// index - 1 - size yields rising negative orders that follow the list order. For
				// three columns the orders are -4, -3 and -2.
				defineVO.setSort(index - 1 - size);
				defineColumnList.put(defineVO.getColumnCode(), defineVO);

				// The duplicate-title check uses the translated column name and no group. When a
				// title was already seen, the column is removed from the map.
				boolean exist = columnFilterCheck(fieldAnalysisParams, defineVO.getColumnName(), "");
				if (exist) {
					//相同的列名过滤 根据配置判断是否需要过滤
					//如果需要过滤 则不导出
					defineColumnList.remove(defineVO.getColumnCode());
				}
			}
		}

		ExcelExportClassColumnDTO fieldColumn;
		// HashMap iteration order is not the user's order, so column order depends only on the
		// sort values set above. Codes with no matching class column are skipped.
		for (String c : defineColumnList.keySet()) {
			defineVO = defineColumnList.get(c);
			fieldColumn = classColumnList.get(defineVO.getColumnCode());
			if (null == fieldColumn) {
				continue;
			}

			excelParams.add(createExcelExportEntityOfDefineColumn(targetId, fieldColumn, defineVO));
		}
	}

	/**
	 * 根据配置表头设置项,过滤excel列
	 */
	public void filterExcelFieldByTemplateHead(String targetId, List<ExcelExportEntity> excelParams,
			Map<String, ExcelExportClassColumnDTO> classColumnList,
			ExcelTemplateHeadVO templateHeadVO, ExportFieldAnalysisParams fieldAnalysisParams) throws Exception {

		// The head objects in the template list are modified in place: field name, label and sort
		// order are rewritten.
		List<ExcelTemplateConfigHeadVO> columnList = templateHeadVO.getTemplateConfigHeadList();

		// 定义一个列元素快速检索集
		Map<String, ExcelTemplateConfigHeadVO> defineColumnList = Maps.newHashMap();
		ExcelTemplateConfigHeadVO head;
		int index, size = columnList.size();
		for (index = 0; index < size; index++) {
			head = columnList.get(index);

			// 导出只过滤采购销售都隐藏的情况
			if ("0".equals(head.getPurchaseShow()) && "0".equals(head.getSaleShow())) {
				continue;
			}

			// A trailing "_dictText" is removed so the name matches the key of the class column
			// map.
			String columnCode = head.getFieldName();
			head.setFieldName(columnCode.endsWith("_dictText")
					? columnCode.substring(0, columnCode.indexOf("_dictText")) : columnCode);
			head.setFieldLabel(I18nUtil.translate(head.getFieldLabelI18nKey(), head.getFieldLabel()));
			// Gives the same negative ordering as the user-define path, so for five heads the
			// orders run from -6 to -2.
			head.setSortOrder(index - 1 - size);
			defineColumnList.put(head.getFieldName(), head);

			// Unlike the user-define path, the duplicate check here uses the field name rather
			// than the label.
			boolean exist = columnFilterCheck(fieldAnalysisParams, head.getFieldName(), "");
			if (exist) {
				//相同的列名过滤 根据配置判断是否需要过滤
				//如果需要过滤 则不导出
				defineColumnList.remove(head.getFieldName());
			}
		}

		// 集合类型字段, 需要根据顺序处理
		List<ExcelExportClassColumnDTO> collectionField = Lists.newArrayList();
		// This loop walks the template list in its own order, and only heads that are still in the
		// map and have a class column produce a descriptor.
		for (ExcelTemplateConfigHeadVO c : columnList) {
			if (defineColumnList.containsKey(c.getFieldName())) {
				ExcelTemplateConfigHeadVO configHead = defineColumnList.get(c.getFieldName());
				ExcelExportClassColumnDTO fieldColumn = classColumnList.get(configHead.getFieldName());

				if (null == fieldColumn) {
					continue;
				}

				excelParams.add(createExcelExportEntityOfConfigHead(targetId, fieldColumn, configHead));
			}

			ExcelExportClassColumnDTO columnDTO = classColumnList.get(c.getFieldName());
			if (null != columnDTO && BooleanUtil.isTrue(columnDTO.getCollection())) {
				collectionField.add(columnDTO);
			}
		}

		// 处理需要添加的集合头和值
		List<ExcelExportClassColumnDTO> group = classColumnList.values().stream().filter(x -> BooleanUtil.isTrue(x.getCollection())).collect(Collectors.toList());
		int gSize = group.size();
		// Every collection column in the class map becomes a group, whether or not it appears in
		// the template header. Groups are processed in reverse of the map's value order.
		for (int i = gSize - 1; i >= 0; i--) {
			filterCollectionColumn(targetId, group.get(i), excelParams, fieldAnalysisParams, templateHeadVO);
		}
	}

	/**
	 * 根据配置子项设置项,过滤excel列
	 */
	public void filterExcelFieldByTemplateItem(String targetId, List<ExcelExportEntity> excelParams,
			Map<String, ExcelExportClassColumnDTO> classColumnList, List<ExcelTemplateConfigItemVO> columnList,
			ExportFieldAnalysisParams fieldAnalysisParams) throws Exception {

		// A null or empty item list adds nothing.
		if (CollUtil.isEmpty(columnList)) {
			return;
		}

		ExcelTemplateConfigItemVO head;
		// 定义一个列元素快速检索集
		Map<String, ExcelTemplateConfigItemVO> defineColumnList = Maps.newHashMap();
		// The caller's list is sorted in place by sort order, with null sort orders and null items
		// placed last.
		columnList.sort(Comparator.nullsLast(Comparator.comparing(ExcelTemplateConfigItemVO::getSortOrder, Comparator.nullsLast(Integer::compareTo))));

		int index, size = columnList.size();
		for (index = 0; index < size; index++) {
			// Each item is converted before being modified, and hidden items are skipped just as
			// on the header path.
			head = Convert.convert(ExcelTemplateConfigItemVO.class, columnList.get(index));
			// 导出只过滤采购销售都隐藏的情况
			if ("0".equals(head.getPurchaseShow()) && "0".equals(head.getSaleShow())) {
				continue;
			}

			String columnCode = head.getFieldName();
			head.setFieldName(columnCode.endsWith("_dictText")
					? columnCode.substring(0, columnCode.indexOf("_dictText")) : columnCode);
			head.setFieldLabel(I18nUtil.translate(head.getFieldLabelI18nKey(), head.getFieldLabel()));
			head.setSortOrder(index - 1 - size);
			defineColumnList.put(head.getFieldName(), head);

			// The item's group code is passed along, so the duplicate-title key is specific to the
			// group when no collection entity is set.
			boolean exist = columnFilterCheck(fieldAnalysisParams, head.getFieldName(), head.getGroupCode());
			if (exist) {
				//相同的列名过滤 根据配置判断是否需要过滤
				//如果需要过滤 则不导出
				defineColumnList.remove(head.getFieldName());
			}
		}

		String key;
		ExcelExportClassColumnDTO fieldColumn;
		// Items are matched by field name directly against the class column map. Items with no
		// match are skipped.
		for (String c : defineColumnList.keySet()) {
			key = c;
			ExcelTemplateConfigItemVO templateConfigItem = defineColumnList.get(key);
			fieldColumn = classColumnList.get(key);

			if (null == fieldColumn) {
				continue;
			}

			excelParams.add(createExcelExportEntityOfConfigItem(targetId, fieldColumn, templateConfigItem));
		}
	}

	private void filterCollectionColumn(String targetId, ExcelExportClassColumnDTO column, List<ExcelExportEntity> excelParams,
			ExportFieldAnalysisParams fieldAnalysisParams, ExcelTemplateHeadVO templateHeadVO) throws Exception {

		ExcelCollectionEntity excel = column.getExcelCollection();
		List<ExcelExportClassColumnDTO> childrenColumn = column.getChildren();
		List<ExcelTemplateGroupVO> templateGroupList = templateHeadVO.getTemplateGroupList();
		String fileName = column.getFileName();

		ExcelTemplateGroupVO g = null;
		boolean createGroup = false;
		// The collection field name is matched against the template group codes, and the first
		// match is used.
		for (ExcelTemplateGroupVO group : templateGroupList) {
			if (fileName.equals(group.getGroupCode())) {
				g = group;
				break;
			}
		}

		// 分组不存在的情况即: 右边未创建分组, 需要模拟创建下
		if (null == g) {
			createGroup = true;
			g = new ExcelTemplateGroupVO();
			g.setGroupName(column.getFileName());
			g.setGroupCode(column.getFileName());
			if (null != excel && CharSequenceUtil.isNotEmpty(excel.getName())) {
				g.setGroupName(excel.getName());
			}

			g.setSortOrder(null);
		}

		//配置的集合的字段名称
		Map<String, ExcelExportClassColumnDTO> classColumnList = childrenColumn.stream().collect(Collectors.toMap(ExcelExportClassColumnDTO::getFileName, Function.identity(), (v1, v2) -> v2));
		// Children are keyed by field name, and a later duplicate replaces an earlier one. With no
		// children no group is produced.
		if (CollUtil.isEmpty(classColumnList)) {
			return;
		}

		// 待删除的列名称
		List<String> removeKey = collectionColumnIgnore(createGroup, excel, classColumnList);
		List<ExcelTemplateConfigItemVO> templateConfigItemList = templateHeadVO.getTemplateConfigItemList();

		// Template items are used when any carry this collection's field name as their group code.
		// Otherwise items are synthesized below.
		List<ExcelTemplateConfigItemVO> itemList = null;
		if (CollUtil.isNotEmpty(templateConfigItemList)) {
			itemList = templateConfigItemList.stream().filter(x -> column.getFileName().equals(x.getGroupCode())).collect(Collectors.toList());
		}

		if (CollUtil.isEmpty(itemList)) {
			// Synthesized items come only from children that have a non-ignored ExcelEntity and
			// are not collections themselves, so nested collections are not expanded here.
			itemList = childrenColumn.stream().filter(x -> null != x.getExcel() && !x.getExcel().isIgnore() && !BooleanUtil.isTrue(x.getCollection()))
					.map(x -> {
						ExcelTemplateConfigItemVO t = new ExcelTemplateConfigItemVO();
						ExcelEntity excel1 = x.getExcel();

						t.setFieldName(x.getFileName());
						t.setFieldType(x.getFileType());
						// A non-blank orderNum must parse as an integer here, or the parse throws.
						// A blank orderNum leaves the sort order null, which is filled in further
						// below.
						t.setSortOrder(CharSequenceUtil.isNotBlank(excel1.getOrderNum()) ? Integer.parseInt(excel1.getOrderNum()) : null);
						t.setGroupCode(column.getFileName());
						t.setFieldLabel("class_field_name_" + CharSequenceUtil.blankToDefault(excel1.getName(), x.getFileName()));
						return t;
					})
					.collect(Collectors.toList());
		}

		int i, size = itemList.size();
		ExcelTemplateConfigItemVO item;
		// Removing from the end keeps the remaining indexes valid while matching fields are
		// dropped.
		for (i = size - 1; i >= 0; i--) {
			item = itemList.get(i);
			if (removeKey.contains(item.getFieldName())) {
				itemList.remove(i);
			}
		}

		if (CollUtil.isEmpty(itemList)) {
			return;
		}

		// A missing sort order becomes the item's position, so the third item with no order gets
		// 2.
		for (i = 0; i < itemList.size(); i++) {
			item = itemList.get(i);
			item.setSortOrder(null == item.getSortOrder() ? i : item.getSortOrder());
		}

		List<ExcelExportEntity> list = Lists.newArrayList();
		// The collection annotation's id, when present, replaces targetId for names and orders
		// inside this group.
		targetId = (null != excel && StrUtil.isNotEmpty(excel.getId())) ? excel.getId() : targetId;
		// The collection entity stays set on the shared params after this method returns. Every
		// later columnFilterCheck call then uses its filter type instead of the group-based
		// default key.
		fieldAnalysisParams.setExcelCollectionEntity(column.getExcelCollection());

		// Child descriptors are built into a new local list through the item path, and they are
		// attached only if at least one survives.
		filterExcelFieldByTemplateItem(targetId, list, classColumnList, itemList, fieldAnalysisParams);

		if (CollUtil.isEmpty(list)) {
			return;
		}

		// The group descriptor has no field column or format. Its key is the collection field
		// name, which getListCellValue uses to read the child rows, and its list holds the child
		// columns.
		ExcelExportEntity excelEntity = new ExcelExportEntity();
		excelEntity.setName(getExcelName(g.getGroupName(), targetId));
		excelEntity.setOrderNum(getCellOrder(null == g.getSortOrder() ? "" : (g.getSortOrder() + ""), targetId));
		excelEntity.setKey(column.getFileName());
		excelEntity.setList(list);
		excelEntity.setColor(g.getColor());

		excelParams.add(excelEntity);
	}

	private List<String> collectionColumnIgnore(boolean createGroup, ExcelCollectionEntity excel, Map<String, ExcelExportClassColumnDTO> classColumnList) {
		// With prefixes {"tmp"} and keys "tmpA" and "name", the result is ["tmpA"]. Nothing is
		// ignored unless the group was synthesized and an annotation exists.
		List<String> removeKey = Lists.newArrayList();
		String f;
		if (null != excel && createGroup) {
			String[] ignorePres = excel.getIgnorePrefix();
			for (int i = 0; i < ignorePres.length; i++) {
				Set<String> keyColumn = classColumnList.keySet();
				for (String key : keyColumn) {
					f = key;
					if (StrUtil.isNotBlank(f) && f.startsWith(ignorePres[i])) {
						removeKey.add(key);
					}
				}
			}
		}

		return removeKey;
	}

	private boolean columnFilterCheck(ExportFieldAnalysisParams fieldAnalysisParams, String columnTitle, String group) {
		boolean exist = false;
		// Filtering is active only when a target title key is set. Otherwise every title counts as
		// new and nothing is recorded.
		if (StrUtil.isNotBlank(fieldAnalysisParams.getTargetTitleKey())) {
			Map<String, Set<String>> columnFilterTitleMap = fieldAnalysisParams.getColumnFilterTitleMap();
			ExcelCollectionEntity excelCollection = fieldAnalysisParams.getExcelCollectionEntity();
			// When the params carry no map, a new map is used for this call only.
			columnFilterTitleMap = ObjectUtil.defaultIfNull(columnFilterTitleMap, Maps.newHashMap());
			Set<String> defaultColumnTitle;
			if (null == excelCollection) {
				// Without a collection entity the set key is "group-lastKey-default-key". For an
				// empty group the key is "", so all ungrouped titles share one set.
				String titleKey = CharSequenceUtil.isEmpty(group) ? "" : group + "-" + fieldAnalysisParams.getLastTargetTitleKey() + "-default-key";
				defaultColumnTitle = columnFilterTitleMap.computeIfAbsent(titleKey, k -> Sets.newHashSet());
				exist = defaultColumnTitle.contains(columnTitle);
			} else {
				ExcelCollectionEntity.ColumnTitleFilterType titleFilterType = excelCollection.getColumnTitleFilterType();
				String titleKey = fieldAnalysisParams.getLastTargetTitleKey() + "-" + fieldAnalysisParams.getTargetTitleKey();
				switch (titleFilterType) {
					case ALL:
						// ALL treats a title as a duplicate if it appears in any recorded set.
						// NEVER never reports a duplicate but still records the title. DIS_LEVEL
						// needs the title in both the "-default-key" set and the current
						// "last-target" set.
						exist = columnFilterTitleMap.values().stream().flatMap(Collection::stream).anyMatch(x -> x.equals(columnTitle));
						defaultColumnTitle = columnFilterTitleMap.computeIfAbsent(titleKey, k -> Sets.newHashSet());
						break;
					case NEVER:
						titleKey = fieldAnalysisParams.getLastTargetTitleKey() + "-" + fieldAnalysisParams.getTargetTitleKey();
						defaultColumnTitle = columnFilterTitleMap.computeIfAbsent(titleKey, k -> Sets.newHashSet());
						break;
					case DIS_LEVEL:
						Set<String> temColumnTitle = columnFilterTitleMap.computeIfAbsent("-default-key", k -> Sets.newHashSet());
						defaultColumnTitle = columnFilterTitleMap.computeIfAbsent(titleKey, k -> Sets.newHashSet());
						exist = temColumnTitle.contains(columnTitle) && defaultColumnTitle.contains(columnTitle);
						break;
					default:
						defaultColumnTitle = Sets.newHashSet();
						break;
				}
			}

			// Titles are added only when they were not found. The default branch records into a
			// new set that is not stored.
			if (!exist) {
				defaultColumnTitle.add(columnTitle);
			}
		}

		return exist;
	}

	/**
	 * 获取导出的列的排序
	 *
	 * @param orderNum
	 * @param targetId
	 * @return
	 */
	public int getCellOrder(String orderNum, String targetId) {
		// A plain integer is used directly. Otherwise the value is read as comma-separated
		// "order_targetId" pairs: with "2_a,5_b" and targetId "b" the result is 5. No match, or an
		// empty string, gives 0.
		if (isInteger(orderNum)) {
			return Integer.parseInt(orderNum);
		} else {
			String arr[] = orderNum.split(",");
			for (String str : arr) {
				String temp[] = str.split("_");
				if (temp.length > 1 && temp[1].equals(targetId)) {
					return Integer.parseInt(temp[0]);
				}
			}
		}

		// 如果分组里都没有找到，则直接设成0
		return 0;
	}

	/**
	 * Matches "${name}" placeholders, and group 1 captures the name inside the braces.
	 */
	private Pattern pattern = Pattern.compile("\\$\\{([^}]+)}");

	/**
	 * 获取excel输出值
	 *
	 * @param entity
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public Object getCellValue(ExcelExportEntity entity, Object obj) throws Exception {
		Object value = null;
		// JSONObject rows and bean rows go through dictionary translation, while plain Map rows
		// are read by key without it. Bean rows are first converted to JSON with fastjson.
		if (obj instanceof JSONObject) {
			Object entityValue = ((JSONObject) obj).get(entity.getKey());
			value = getDictFieldValue(entityValue, entity, obj);
		} else if (obj instanceof Map) {
			value = ((Map<?, ?>) obj).get(entity.getKey());
		} else {
			Object entityValue = ((JSONObject) JSON.toJSON(obj)).get(entity.getKey());
			value = getDictFieldValue(entityValue, entity, obj);
		}

		// The descriptor must have a field column here. Group descriptors built by
		// filterCollectionColumn do not have one.
		ExcelEntity excel = entity.getFieldColumn().getExcel();

		TemplateColumnEntity templateColumnEntity = entity.getFieldColumn().getTemplateColumnEntity();
		// Formatting runs when any format source exists.
		if (StrUtil.isNotEmpty(entity.getFormat()) || null != excel || null != templateColumnEntity) {
			value = formatValue(value, entity, excel, templateColumnEntity, entity.getFieldColumn());
		}

		if (entity.getReplace() != null && entity.getReplace().length > 0) {
			// When replace pairs exist, a null value becomes "" first, so an entry like "None_"
			// can map it.
			if (value == null) {
				value = "";
			}
			if (entity.isMultiReplace()) {
				value = multiReplaceValue(entity.getReplace(), String.valueOf(value));
			} else {
				value = replaceValue(entity.getReplace(), String.valueOf(value));
			}
		}

		// The handler is matched by the column's display name, not its key.
		if (needHanlderList != null && needHanlderList.contains(entity.getName())) {
			value = dataHanlder.exportHandler(obj, entity.getName(), value);
		}
		if (StrUtil.isNotEmpty(entity.getSuffix()) && value != null) {
			value = value + entity.getSuffix();
		}

		// Both null and the string "null" become "", and every other value is returned as its
		// string form.
		return value != null && !"null".equals(value) ? value.toString() : "";
	}

	/**
	 * 新版本字典的 文本值转换
	 */
	private Object getDictFieldValue(Object entityValue, ExcelExportEntity entity, Object obj) {
		// Any failure in translation returns the raw value, so a dictionary error never stops the
		// export.
		try {
			ExcelExportClassColumnDTO fieldColumn = entity.getFieldColumn();
			if (null == fieldColumn) {
				return entityValue;
			}

			TemplateColumnEntity templateColumnEntity = fieldColumn.getTemplateColumnEntity();
			// With neither an annotation dictionary nor a template dict code, the raw value is
			// returned.
			if (null == fieldColumn.getDict() && (null == templateColumnEntity || CharSequenceUtil.isEmpty(templateColumnEntity.getDictCode()))) {
				return entityValue;
			}

			// config stays true only when there is no annotation dictionary, meaning the
			// template's dict code is used. An annotation dictionary always takes precedence.
			boolean config = true;
			DictEntity dictAnnotation = fieldColumn.getDict();

			String code = "", text = "", table = "";
			if (null != dictAnnotation) {
				code = dictAnnotation.getDicCode();
				text = dictAnnotation.getDicText();
				table = dictAnnotation.getDictTable();
				config = false;
			}

			ColumnDefineExcelExportUtil.initThreadDictMap();
			JSONObject item = JSONObject.parseObject(JSON.toJSONString(obj));
			// The account used for lookups falls back in order: the row's busAccount, then
			// TenantContext, then the row's elsAccount, and finally "100000".
			String busAccount = item.getString("busAccount");
			if (StrUtil.isBlank(busAccount)) {
				busAccount = TenantContext.getTenant();
			}

			if(StrUtil.isEmpty(busAccount)){
				busAccount = item.getString("elsAccount");
			}

			if(StrUtil.isEmpty(busAccount)){
				busAccount = "100000";
			}

			// Translations are cached under "account_field_value". A hit skips every lookup,
			// including one whose cached text is null, since get returns null on a miss as well.
			String fieldNameValue = ColumnDefineExcelExportUtil.getThreadDictMapValue().get(busAccount + "_" + fieldColumn.getFileName() + "_" + entityValue);
			if (null != fieldNameValue) {
				return fieldNameValue;
			}

			// A code containing "#" or "," is a table dictionary: "table#textColumn#keyColumn"
			// with an optional fourth part holding an extra condition.
			boolean isFilterSql = code.contains("#") || code.contains(",");
			// 配置的字典值转换
			if (config) {
				String dictCodeText = StrUtil.emptyToDefault(templateColumnEntity.getDictCode(), "");
				if (!dictCodeText.contains("#") && !dictCodeText.contains(",")) {
					code = dictCodeText;
				} else {
					String[] params = dictCodeText.contains("#") ? dictCodeText.split("#") : dictCodeText.split(",");
					if (params.length >= 3) {
						isFilterSql = true;
						// For example "t#name#id#flag=1" with value 7 builds the condition id='7'
						// and flag=1, with the value quoted by SqlInjectionUtil. The condition and
						// parts are then passed to filterContent before use.
						code = params[2] + "=" + "'" + SqlInjectionUtil.quoteValue(entityValue) + "'" + (params.length == 4 ? " and " + params[3] : "");

						// 过滤sql
						SqlInjectionUtil.filterContent(new String[]{code, params[0], params[1], params[2]});
						text = params[1];
						table = params[0];
						config = true;
					}
				}
			} else if (isFilterSql) {
				String[] params = code.contains("#") ? code.split("#") : code.split(",");
				if (params.length >= 3) {
					// 格式如：table,text,key[,附加条件]，有第四个参数时拼接过滤条件
					code = params[2] + "=" + "'" + SqlInjectionUtil.quoteValue(entityValue) + "'" + (params.length == 4 ? " and " + params[3] : "");

					// 过滤sql
					SqlInjectionUtil.filterContent(new String[]{code, params[0], params[1], params[2]});
					text = params[1];
					table = params[0];
					config = true;
				}
			}

			// Only annotation codes that were not table-form reach this step. Each "${field}" is
			// replaced by the quoted value of that field from the same row.
			if (!config && code.contains("${")) {
				StringBuffer filterSql = new StringBuffer();
				Matcher matcher = pattern.matcher(code);
				isFilterSql = true;

				while (matcher.find()) {
					matcher.appendReplacement(filterSql, Matcher.quoteReplacement(SqlInjectionUtil.quoteValue(item.get(matcher.group(1)))));
				}

				matcher.appendTail(filterSql);
				code = filterSql.toString();
			}

			String key = String.valueOf(entityValue);
			String textValue = translateDictListValue(code, text, table, key, isFilterSql, busAccount);
			// If translation returns the key unchanged, for example "A" unmatched gives "A", the
			// row's own "field_dictText" value is used when present.
			if (null != textValue && textValue.equals(key) && CharSequenceUtil.isNotEmpty(item.getString(fieldColumn.getFileName() + "_dictText"))) {
				textValue = item.getString(fieldColumn.getFileName() + "_dictText");
			}

			// The result is stored even when it is null or untranslated, so repeated values are
			// looked up only once per key.
			ColumnDefineExcelExportUtil.setThreadDictMapValue(busAccount + "_" + fieldColumn.getFileName() + "_" + key, textValue);

			return textValue;
		} catch (Exception e) {
			return entityValue;
		}
	}

	/**
	 * 翻译字典文本
	 */
	@Deprecated
	private String translateDictValue(String code, String text, String table, String key, boolean isFilterSql, String busAccount) {
		// Same splitting and joining as translateDictListValue, but plain dictionaries are looked
		// up one key at a time through queryDictTextByKey.
		if (StrUtil.isEmpty(key)) {
			return null;
		}

		StringBuffer textValue = new StringBuffer();
		String[] keys = key.split(",");
		int length = keys.length, index = 0;

		for (String k : keys) {
			String tmpValue = null;
			if (k.trim().length() == 0) {
				index++;
				continue;
			}

			if (isFilterSql) {// 区分字典有表和无表
				tmpValue = SpringContextUtils.getBean(InvokeBaseRpcService.class).queryTableDictTextByFilterSqlForExcel(table, text, code, busAccount);
			} else {
				if ("permissionScope".equals(code) && "all".equals(k.trim())) {
					tmpValue = I18nUtil.translate("i18n_title_all", "全部");
				} else {
					// 调用数据字典
					tmpValue = SpringContextUtils.getBean(InvokeBaseRpcService.class).queryDictTextByKey(code, k.trim(), busAccount);
				}
			}

			if (tmpValue != null) {
				if (!"".equals(textValue.toString())) {
					textValue.append(",");
				}
				textValue.append(tmpValue);
			} else {
				textValue.append(k.trim());
				if (index < (length - 1)) {
					textValue.append(",");
				}
			}

			index++;
		}

		return textValue.toString();
	}

	/**
	 * 翻译字典文本
	 */
	private String translateDictListValue(String code, String text, String table, String key, boolean isFilterSql, String busAccount) {
		if (StrUtil.isEmpty(key)) {
			return null;
		}

		StringBuffer textValue = new StringBuffer();
		// Multi-values are comma separated and blank parts are skipped. With 1 mapped to "A" and 2
		// mapped to "B", the value "1,2" becomes "A,B".
		String[] keys = key.split(",");
		int length = keys.length, index = 0;
		for (String k : keys) {
			String tmpValue = null;
			if (k.trim().length() == 0) {
				index++;
				continue;
			}

			if (isFilterSql) {// 区分字典有表和无表
				// Table dictionaries issue one query per part with the same prebuilt condition, so
				// the part itself does not change the query.
				tmpValue = SpringContextUtils.getBean(InvokeBaseRpcService.class).queryTableDictTextByFilterSqlForExcel(table, text, code, busAccount);
			} else {
				// permissionScope's "all" value is translated by i18n key instead of a dictionary
				// lookup.
				if ("permissionScope".equals(code) && "all".equals(k.trim())) {
					tmpValue = I18nUtil.translate("i18n_title_all", "全部");
				} else {
					// The full item list for code plus account is fetched once and cached, then
					// each part is matched by exact item value.
					List<DictDTO> dictDTOS = ColumnDefineExcelExportUtil.getDictModelList(code + busAccount);

					if (null == dictDTOS) {
						dictDTOS = SpringContextUtils.getBean(InvokeBaseRpcService.class).queryDictItemsByCode(code, busAccount);
						ColumnDefineExcelExportUtil.setThreadDictModelValue(code + busAccount, dictDTOS);
					}

					if (CollectionUtil.isNotEmpty(dictDTOS)) {
						for (DictDTO dictModel : dictDTOS) {
							if (k.trim().equals(dictModel.getValue())) {
								tmpValue = I18nUtil.translate(dictModel.getTextI18nKey(), dictModel.getText());
								break;
							}
						}
					}
				}
			}

			if (tmpValue != null) {
				if (!"".equals(textValue.toString())) {
					textValue.append(",");
				}
				textValue.append(tmpValue);
			} else {
				textValue.append(k.trim());
				if (index < (length - 1)) {
					textValue.append(",");
				}
			}
			index++;
		}

		return textValue.toString();
	}

	/**
	 * 获取导出传递集合参数 *
	 */
	public Collection<?> getListCellValue(ExcelExportEntity entity, Object dataObj) throws Exception {
		Object value;
		// Map rows are read by the descriptor key. Other rows call the descriptor's getter, whose
		// result must be a Collection or the cast throws.
		if (dataObj instanceof Map) {
			value = ((Map<?, ?>) dataObj).get(entity.getKey());
		} else {
			value = (Collection<?>) entity.getMethod().invoke(dataObj);
		}
		return (Collection<?>) value;
	}

	/**
	 * 根据注解设置导出列参数
	 */
	private void getExcelField(String targetId, Field field, ExcelExportEntity excelEntity, Excel excel, Class<?> pojoClass) throws Exception {

		// Names and orders are chosen per targetId through getExcelName and getCellOrder, as in
		// the other builders.
		excelEntity.setName(getExcelName(excel.name(), targetId));
		excelEntity.setWidth(excel.width());
		excelEntity.setHeight(excel.height());
		excelEntity.setNeedMerge(excel.needMerge());
		excelEntity.setMergeVertical(excel.mergeVertical());
		excelEntity.setMergeRely(excel.mergeRely());
		excelEntity.setReplace(excel.replace());
		if (StrUtil.isNotEmpty(excel.dicCode())) {
			InvokeBaseRpcService ilsDictService = null;
			// When the RPC bean cannot be obtained, dictionary replacement is skipped and the
			// annotation's replace pairs stay.
			try {
				ilsDictService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
			} catch (Exception e) {
				//如果找不到bean默认返回null未初始化当前项目
			}

			if (ilsDictService != null) {
				String[] dictReplace = ilsDictService.autoPoiQueryDict(excel.dictTable(),excel.dicCode(), excel.dicText());
				// Dictionary pairs replace the annotation's pairs only when the annotation array
				// is non-null and the lookup returned at least one entry.
				if(excelEntity.getReplace() != null && dictReplace != null && dictReplace.length != 0){
					excelEntity.setReplace(dictReplace);
				}
			}
		}

		excelEntity.setOrderNum(getCellOrder(excel.orderNum(), targetId));
		excelEntity.setWrap(excel.isWrap());
		excelEntity.setExportImageType(excel.imageType());
		excelEntity.setSuffix(excel.suffix());
		excelEntity.setDatabaseFormat(excel.databaseFormat());
		// exportFormat takes precedence over format when it is set.
		excelEntity.setFormat(StrUtil.isNotEmpty(excel.exportFormat()) ? excel.exportFormat() : excel.format());
		excelEntity.setStatistics(excel.isStatistics());
		String fieldname = field.getName();

		excelEntity.setMethod(PoiPublicUtil.getMethod(fieldname, pojoClass, excel.exportConvert()));

		excelEntity.setMultiReplace(excel.multiReplace());
	}

	/**
	 * 截取需要展示的列的名字
	 *
	 * @param exportName
	 * @param targetId
	 * @return
	 */
	public String getExcelName(String exportName, String targetId) {
		// For a comma-separated name the first part containing targetId is chosen, and its text
		// before "_" is returned. With "Price_a,Cost_b" and "b" the result is "Cost". If no part
		// matches the result is null. A name without commas, or a null targetId, returns the name
		// unchanged.
		if (exportName.indexOf(",") >= 0 && targetId != null) {
			String arr[] = exportName.split(",");
			for (String str : arr) {
				if (str.indexOf(targetId) != -1) {
					return str.split("_")[0];
				}
			}
		} else {
			return exportName;
		}
		return null;
	}

	/**
	 * method不为空，获取数据要通过反射来获取
	 *
	 * @param getMethods
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Object getFieldBySomeMethod(List<Method> getMethods, Object obj) throws Exception {
		// Applies each getter to the previous result. If an intermediate result is null the chain
		// stops and returns "". A null from the last getter is returned as null.
		Object t = obj;
		for (Method m : getMethods) {
			if (t == null) {
				t = "";
				break;
			}
			t = m.invoke(t);
		}
		return t;
	}

	public short getRowHeight(List<ExcelExportEntity> excelParams) {
		// Takes the largest height among top-level and nested descriptors and multiplies it by 50,
		// so a height of 10 gives 500.
		double maxHeight = 0;
		for (int i = 0; i < excelParams.size(); i++) {
			maxHeight = Math.max(maxHeight, excelParams.get(i).getHeight());
			if (excelParams.get(i).getList() != null) {
				for (int j = 0; j < excelParams.get(i).getList().size(); j++) {
					maxHeight = Math.max(maxHeight, excelParams.get(i).getList().get(j).getHeight());
				}
			}
		}
		return (short) (maxHeight * 50);
	}

	/**
	 * 判断是否是数字
	 *
	 * @param value
	 * @return
	 */
	public boolean isInteger(String value) {
		// Null and non-numeric strings both return false, since Integer.parseInt throws
		// NumberFormatException for them.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}

	}

	/**
	 * @param replace
	 * @param value
	 * @return
	 */
	private Object replaceValue(String[] replace, String value) {
		// Entries are "text_value". With {"Yes_1","No_0"} the value "1" becomes "Yes", and an
		// unmatched value is returned unchanged.
		for (String str : replace) {
			String[] temp = str.split("_");
			if (value.equals(temp[1])) {
				value = temp[0];
				break;
			}
		}
		return value;
	}

	private Object multiReplaceValue(String[] replace, String value) {
		// Only a comma after the first character triggers splitting. "1,0" becomes "Yes,No", parts
		// with no match are dropped, and if nothing matched the original value is returned.
		if (value.indexOf(",") > 0) {
			String[] radioVals = value.split(",");
			String result = "";
			for (int i = 0; i < radioVals.length; i++) {
				String radio = radioVals[i];
				for (String str : replace) {
					String[] temp = str.split("_");
					if (radio.equals(temp[1])) {
						result = result.concat(temp[0]) + ",";
						break;
					}
				}
			}
			if ("".equals(result)) {
				result = value;
			} else {
				result = result.substring(0, result.length() - 1);
			}
			return result;
		} else {
			return replaceValue(replace, value);
		}
	}

	/**
	 * 排序列
	 *
	 * @param excelParams
	 */
	public void sortExportColumn(List<ExcelExportEntity> excelParams) {
		// Sorts the top level and each group's child list with the natural ordering of
		// ExcelExportEntity. Deeper levels are not sorted.
		Collections.sort(excelParams);
		for (ExcelExportEntity entity : excelParams) {
			if (entity.getList() != null) {
				Collections.sort(entity.getList());
			}
		}
	}
}
