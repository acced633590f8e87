/*
 * Exports a collection of objects to sheets of a POI workbook, with columns derived from the
 * class's annotations. getExcelParams turns annotated fields into column entities: plain fields
 * become single columns, and collection fields become groups of child columns. It also adds an
 * optional index column and drops ignored fields or fields outside a whitelist. createSheet
 * validates its arguments, builds those columns, and converts each data element lazily to a
 * fastjson JSONObject. It then hands the elements to the inherited createSheets and clears the
 * thread's style cache afterwards.
 */
package com.selbelor.common.excel.poi.excel.export;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.ExcelCollectionEntity;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.annotation.ExcelIgnore;
import com.selbelor.common.excel.poi.excel.annotation.ExcelTarget;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.base.ExcelStyleMap;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.ClassTypeBuilder;
import com.selbelor.common.util.I18nUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按 {@link com.selbelor.common.excel.Excel} 注解导出实体集合
 */
public class ExcelExportServer extends ColumnDefineExcelExportServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExcelExportServer.class);

    /**
     * 按注解导出一个(或多个, 超过 maxNum 行时)sheet
     *
     * @param exportFields 仅导出这些字段, 为空时导出全部注解字段
     */
    public void createSheet(Workbook workbook, ExportParams entity, Class<?> pojoClass, Collection<?> dataSet,
                            String[] exportFields) {
        // The four inputs are required; exportFields may be null or empty, which means no field
        // filter.
        if (workbook == null || entity == null || pojoClass == null || dataSet == null) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        List<ExcelExportEntity> excelParams;
        // Any failure while reading annotations is logged and rethrown as EXPORT_ERROR, so callers
        // see one exception type.
        try {
            excelParams = getExcelParams(entity, pojoClass, exportFields);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ExcelExportException(ExcelExportEnum.EXPORT_ERROR, e);
        }
        Iterator<?> data = dataSet.iterator();
        // Converts rows one at a time as createSheets pulls them, so the whole collection is never
        // held as JSON at once; a null element becomes an empty JSONObject and so yields blank
        // cells.
        Iterator<JSONObject> its = new Iterator<JSONObject>() {
            @Override
            public boolean hasNext() {
                return data.hasNext();
            }

            @Override
            public JSONObject next() {
                Object obj = data.next();
                return obj == null ? new JSONObject() : (JSONObject) JSON.toJSON(obj);
            }
        };
        try {
            createSheets(workbook, entity, excelParams, its);
        } finally {
            // Runs even when sheet creation throws, so the per-thread styles cached in
            // ExcelStyleMap (see the styler) do not outlive this export on the thread.
            ExcelStyleMap.remove();
        }
    }

    /**
     * 解析类的注解字段为导出列
     */
    public List<ExcelExportEntity> getExcelParams(ExportParams entity, Class<?> pojoClass, String[] exportFields) throws Exception {
        // Stores the params' data handler on this instance before columns are built;
        // needHanlderList is reassigned only when a handler is present.
        dataHanlder = entity.getDataHanlder();
        if (dataHanlder != null) {
            needHanlderList = Arrays.asList(dataHanlder.getNeedHandlerFields());
        }
        ExcelTarget target = pojoClass.getAnnotation(ExcelTarget.class);
        String targetId = target == null ? null : target.value();
        // A null or zero-length exportFields gives a null set, which the filter below reads as
        // "export every field".
        Set<String> fields = exportFields == null || exportFields.length == 0 ? null : new HashSet<>(Arrays.asList(exportFields));
        Set<String> ignored = ignoredFields(pojoClass);

        List<ExcelExportEntity> excelParams = new ArrayList<>();
        // The index column is inserted first, so the emptiness check below must discount it.
        if (entity.isAddIndex()) {
            excelParams.add(indexExcelEntity(entity));
        }
        for (ExcelExportClassColumnDTO column : ClassTypeBuilder.buildClassTypeList(pojoClass, null, null)) {
            // Fields are matched by getFileName against both the @ExcelIgnore names and the
            // whitelist; either one excludes the field before its kind is examined.
            if (ignored.contains(column.getFileName()) || (fields != null && !fields.contains(column.getFileName()))) {
                continue;
            }
            if (BooleanUtil.isTrue(column.getCollection())) {
                ExcelCollectionEntity collection = column.getExcelCollection();
                if (collection == null || column.getChildren() == null) {
                    continue;
                }
                // Children use the collection's own id when it is non-empty, otherwise the class's
                // @ExcelTarget value (which may be null).
                String childTarget = CharSequenceUtil.isNotEmpty(collection.getId()) ? collection.getId() : targetId;
                List<ExcelExportEntity> list = new ArrayList<>();
                for (ExcelExportClassColumnDTO child : column.getChildren()) {
                    // Only one level of nesting is expanded: children that are themselves
                    // collections, unannotated, or marked ignore are dropped.
                    if (child.getExcel() != null && !child.getExcel().isIgnore() && !BooleanUtil.isTrue(child.getCollection())) {
                        list.add(toExportEntity(child, childTarget));
                    }
                }
                // A collection with no exportable child produces no group column at all.
                if (list.isEmpty()) {
                    continue;
                }
                ExcelExportEntity group = new ExcelExportEntity();
                // The group title falls back to the field name when the collection name is blank;
                // unlike leaf columns it is not passed through I18nUtil.
                group.setName(getExcelName(CharSequenceUtil.blankToDefault(collection.getName(), column.getFileName()), childTarget));
                group.setKey(column.getFileName());
                group.setOrderNum(orderOf(column.getFileName(), pojoClass, targetId));
                group.setList(list);
                group.setFieldColumn(column);
                excelParams.add(group);
            } else if (column.getExcel() != null && !column.getExcel().isIgnore()) {
                excelParams.add(toExportEntity(column, targetId));
            }
        }
        // Throws when nothing is exportable, including the case where only the index column was
        // added.
        if (excelParams.isEmpty() || (entity.isAddIndex() && excelParams.size() == 1)) {
            throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
        }
        sortExportColumn(excelParams);
        return excelParams;
    }

    /**
     * Copies every display and formatting attribute of the field's annotation onto a new column
     * entity and keeps the source column for later value lookup. For example, a field "price" with
     * a blank annotation name uses "price" as the default text for I18nUtil.translate with the
     * annotation's i18 key. The translated name is then passed through getExcelName with the
     * target id.
     */
    private ExcelExportEntity toExportEntity(ExcelExportClassColumnDTO column, String targetId) {
        ExcelEntity excel = column.getExcel();
        ExcelExportEntity e = new ExcelExportEntity();
        e.setKey(column.getFileName());
        String name = CharSequenceUtil.blankToDefault(excel.getName(), column.getFileName());
        e.setName(getExcelName(I18nUtil.translate(excel.getI18Key(), name), targetId));
        e.setOrderNum(getCellOrder(excel.getOrderNum(), targetId));
        e.setType(excel.getType());
        e.setWidth(excel.getWidth());
        e.setHeight(excel.getHeight());
        e.setNeedMerge(excel.isNeedMerge());
        e.setMergeVertical(excel.isMergeVertical());
        e.setMergeRely(excel.getMergeRely());
        e.setReplace(excel.getReplace());
        e.setMultiReplace(excel.isMultiReplace());
        e.setWrap(excel.isWrap());
        e.setExportImageType(excel.getExportType());
        e.setSuffix(excel.getSuffix());
        e.setDatabaseFormat(excel.getDatabaseFormat());
        e.setFormat(excel.getFormat());
        e.setStatistics(excel.isStatistics());
        e.setFieldColumn(column);
        return e;
    }

    /**
     * 集合字段取其注解的 orderNum, 没有时为 0
     */
    private int orderOf(String fieldName, Class<?> pojoClass, String targetId) {
        // Finds the declared field by name; the first field with a matching name decides the
        // result.
        for (Field field : ClassTypeBuilder.getClassFields(pojoClass)) {
            if (field.getName().equals(fieldName)) {
                com.selbelor.common.excel.Excel excel = field.getAnnotation(com.selbelor.common.excel.Excel.class);
                return excel == null ? 0 : getCellOrder(excel.orderNum(), targetId);
            }
        }
        return 0;
    }

    private Set<String> ignoredFields(Class<?> pojoClass) {
        Set<String> ignored = new HashSet<>();
        for (Field field : ClassTypeBuilder.getClassFields(pojoClass)) {
            if (field.getAnnotation(ExcelIgnore.class) != null) {
                ignored.add(field.getName());
            }
        }
        return ignored;
    }
}
