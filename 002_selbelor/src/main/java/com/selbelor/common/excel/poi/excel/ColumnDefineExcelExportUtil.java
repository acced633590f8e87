/*
 * Builds Apache POI workbooks from column definitions, template configurations, annotated maps or
 * templates, and hands sheet creation to the column-define export servers or the template utility.
 * For the synchronous paths it picks the workbook format from the export type and the row count;
 * the task path fills the sheets through the task export server and closes the workbook before
 * returning. Three thread-local maps hold, for the current thread, the dictionary translations,
 * the field-to-Dict annotations and the dictionary option lists. initThreadDictMap creates the
 * maps, the setters fill them and the getters read them. Every export method here clears and
 * removes them on the way out, so a reused thread starts its next export without entries from the
 * last one.
 */
package com.selbelor.common.excel.poi.excel;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.TemplateExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.ColumnDefineExcelExportServer;
import com.selbelor.common.excel.poi.excel.export.ColumnDefineExcelTaskExportServer;
import com.selbelor.common.excel.poi.excel.export.base.ExcelStyleMap;
import com.selbelor.common.excel.poi.excel.export.template.ExcelExportOfTemplateUtil;
import com.selbelor.modules.base.api.dto.DictDTO;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 根据列定义导出excel
 */
public final class ColumnDefineExcelExportUtil {


    /**
     * @param entity     表格参数封装
     * @param dataSet    数据Collection集合
     * @return
     */
    public static Workbook exportExcelByColumnDefineOrTemplate(ExportParams entity, Collection<JSONObject> dataSet) {
        // The finally block clears the thread dictionary maps and the ExcelStyleMap cache whether
        // sheet creation returns or throws.
        try {
            Workbook workbook;
            // HSSF gives the .xls format. Otherwise, fewer than 1000 rows use an in-memory
            // XSSFWorkbook and larger sets use the streaming SXSSFWorkbook; for example, 999 rows
            // give XSSF and 1000 rows give SXSSF.
            if (ExcelType.HSSF.equals(entity.getType())) {
                workbook = new HSSFWorkbook();
            } else if (dataSet.size() < 1000) {
                workbook = new XSSFWorkbook();
            } else {
                workbook = new SXSSFWorkbook();
            }
            // The current sheet index is reset to 0 before any sheet is created.
            entity.setCurrentSheet(0);
            ColumnDefineExcelExportServer exportServer = new ColumnDefineExcelExportServer();
            // The export type picks the builder. "head_item" and "custom" build from the template
            // head, "item" builds from the template item configuration, and any other value, null
            // included, falls back to the column definitions.
            if ("head_item".equals(entity.getExportType()) || "custom".equals(entity.getExportType())) {
                exportServer.createSheetByTemplateHead(workbook, entity, entity.getClassColumnList(), entity.getTemplateHeadVO(), dataSet);
            } else if ("item".equals(entity.getExportType())) {
                exportServer.createSheetByTemplateItem(workbook, entity, entity.getClassColumnList(), entity.getTemplateConfigItemList(), dataSet);
            } else {
                exportServer.createSheetByColumnDefine(workbook, entity, entity.getClassColumnList(), entity.getColumnDefineVoList(), dataSet);
            }
            return workbook;
        } finally {
            removeThreadDictMapValue();
            ExcelStyleMap.remove();
        }
    }


    /**
     * 根据注解导出Map
     *
     * @param entity     表格参数封装
     * @param entityList Excel注解对象List
     * @param dataSet    数据Collection集合
     */
    public static Workbook exportExcel(ExportParams entity,
                                       List<ExcelExportEntity> entityList, Collection<? extends Map<?, ?>> dataSet) {
        // Uses the same format rule as above, but ExcelStyleMap is not cleared here. The
        // dictionary cleanup runs only if createSheetForMap returns normally.
        Workbook workbook;
        if (ExcelType.HSSF.equals(entity.getType())) {
            workbook = new HSSFWorkbook();
        } else if (dataSet.size() < 1000) {
            workbook = new XSSFWorkbook();
        } else {
            workbook = new SXSSFWorkbook();
        }
        new ColumnDefineExcelExportServer().createSheetForMap(workbook, entity, entityList, dataSet);

        removeThreadDictMapValue();

        return workbook;
    }

    /**
     * @param params   excel标题等参数
     * @param pojoClass 要导出的实体类
     * @param dataSet  数据集合
     * @return
     */
    public static Workbook exportExcel(TemplateExportParams params, Class<?> pojoClass,
                                       Collection<?> dataSet, Map<String, Object> map) {
        // The pojo class, the data set and the extra map values go to the template utility, and
        // then the thread dictionary maps are cleared.
        Workbook excleByTemplate = new ExcelExportOfTemplateUtil()
                .createExcleByTemplate(params, pojoClass, dataSet, map);
        removeThreadDictMapValue();
        return excleByTemplate;
    }

    /**
     * @param params 模版导出参数类
     * @param map    单独指定,一些不是list里面的对象
     * @return
     */
    @Deprecated
    public static Workbook exportExcel(TemplateExportParams params, Map<String, Object> map) {
        // Map-only template export: the pojo class and the data set are passed as null.
        Workbook excleByTemplate = new ExcelExportOfTemplateUtil().createExcleByTemplate(params, null, null, map);
        removeThreadDictMapValue();
        return excleByTemplate;
    }


    /**
     * 1. 避免重复进行字典转换性能消耗。
     * 2. 事先生成好字典Map。
     * 3. 保证多线程问题
     */
    private final static ThreadLocal<Map<String, String>> THREAD_DICT_MAP = new ThreadLocal<>();
    /**
     * Maps a field key (class name plus field name, as the setter's doc describes) to its Dict
     * annotation.
     */
    private final static ThreadLocal<Map<String, Dict>> THREAD_DICT_FIELD_MAP = new ThreadLocal<>();
    /**
     * Maps a field key to the dictionary option list loaded for it.
     */
    private final static ThreadLocal<Map<String, List<DictDTO>>> THREAD_DICT_FIELD_MAP_MODEL = new ThreadLocal<>();

    /**
     * 初始化Map集合
     */
    public static void initThreadDictMap() {
        // Each map is created only when this thread has none, so repeated calls keep cached
        // entries. The starting capacities are 32, 16 and 128.
        Map<String, String> threadDictMap = THREAD_DICT_MAP.get();
        if (null == threadDictMap) {
            //首次初始化，分配默认容量
            threadDictMap = new HashMap<>(32);
            THREAD_DICT_MAP.set(threadDictMap);
        }
        Map<String, Dict> fieldMap = THREAD_DICT_FIELD_MAP.get();
        if (null == fieldMap) {
            fieldMap = new HashMap<>(16);
            THREAD_DICT_FIELD_MAP.set(fieldMap);
        }
        Map<String, List<DictDTO>> fieldMapList = THREAD_DICT_FIELD_MAP_MODEL.get();
        if (null == fieldMapList) {
            fieldMapList = new HashMap<>(128);
            THREAD_DICT_FIELD_MAP_MODEL.set(fieldMapList);
        }

    }

    /**
     * 根据dict把值转换成字典中的text
     *
     * @param key
     * @param value
     */
    public static void setThreadDictMapValue(String key, String value) {
        Map<String, String> threadDictMap = THREAD_DICT_MAP.get();
        // putIfAbsent keeps the first value for a key and ignores later ones. initThreadDictMap
        // must have run on this thread first, because a null map here throws NullPointerException.
        threadDictMap.putIfAbsent(key, value);
        THREAD_DICT_MAP.set(threadDictMap);
    }

    /**
     * 把字段名(全类名+字段名)和Dict注解关联
     *
     * @param key
     * @param dict
     */
    public static void setThreadDictFieldMapValue(String key, Dict dict) {
        Map<String, Dict> threadDictMap = THREAD_DICT_FIELD_MAP.get();
        threadDictMap.putIfAbsent(key, dict);
        THREAD_DICT_FIELD_MAP.set(threadDictMap);
    }

    /**
     * 把字段名(全类名+字段名)和dictModel关联
     *
     * @param key
     * @param modelList
     */
    public static void setThreadDictModelValue(String key, List<DictDTO> modelList) {
        Map<String, List<DictDTO>> threadDictMap = THREAD_DICT_FIELD_MAP_MODEL.get();
        threadDictMap.putIfAbsent(key, modelList);
        THREAD_DICT_FIELD_MAP_MODEL.set(threadDictMap);
    }

    /**
     * Returns this thread's map itself, or null when it was never initialised or has already been
     * removed.
     */
    public static Map<String, String> getThreadDictMapValue() {
        return THREAD_DICT_MAP.get();
    }

    /**
     * 取得具体的Dict
     *
     * @param fieldName
     * @return
     */
    public static Dict getThreadDictField(String fieldName) {
        // Returns null both when the thread's map does not exist and when the field has no entry.
        return ColumnDefineExcelExportUtil.THREAD_DICT_FIELD_MAP.get() == null ? null : ColumnDefineExcelExportUtil.THREAD_DICT_FIELD_MAP.get().get(fieldName);
    }

    /**
     * Returns null when the option-list map does not exist for this thread or the key has no
     * entry.
     */
    public static List<DictDTO> getDictModelList(String key) {
        return ColumnDefineExcelExportUtil.THREAD_DICT_FIELD_MAP_MODEL.get()==null?null:ColumnDefineExcelExportUtil.THREAD_DICT_FIELD_MAP_MODEL.get().get(key);
    }

    /**
     * Each map is cleared before its ThreadLocal is removed, so a caller still holding a map sees
     * it empty. Each map is null-checked, so calling this without initialising first does nothing.
     */
    public static void removeThreadDictMapValue() {
        Map<String, String> threadDictMap = THREAD_DICT_MAP.get();
        if (null != threadDictMap) {
            threadDictMap.clear();
        }
        Map<String, Dict> threadDictFieldMap = THREAD_DICT_FIELD_MAP.get();
        if (null != threadDictFieldMap) {
            threadDictFieldMap.clear();
        }
        Map<String, List<DictDTO>> threadDictFieldMapList = THREAD_DICT_FIELD_MAP_MODEL.get();
        if (null != threadDictFieldMapList) {
            threadDictFieldMapList.clear();
        }
        // remove() detaches the values from the thread, and the next initThreadDictMap call
        // creates fresh maps.
        THREAD_DICT_MAP.remove();
        THREAD_DICT_FIELD_MAP.remove();
        THREAD_DICT_FIELD_MAP_MODEL.remove();

    }

    /**
     * 异步导出
     *
     * @param taskId task id
     * @param count  process object count
     * @param entity export params
     */
    public static void exportExcelByColumnDefineOrTemplateOnTask(String taskId, Long count, ExportParams entity) {
        // No data set is passed. Unless HSSF is requested, this export always uses the streaming
        // SXSSFWorkbook, whatever the count.
        Workbook workbook = null;
        try {
            if (ExcelType.HSSF.equals(entity.getType())) {
                workbook = new HSSFWorkbook();
            } else {
                workbook = new SXSSFWorkbook();
            }
            entity.setCurrentSheet(0);
            ColumnDefineExcelTaskExportServer exportServer = new ColumnDefineExcelTaskExportServer();
            // Uses the same export-type dispatch as the synchronous method. The task id, the count
            // and the bean name from the params are also handed to the task export server.
            if ("head_item".equals(entity.getExportType()) || "custom".equals(entity.getExportType())) {
                exportServer.createSheetByTemplateHead(taskId, count, entity.getBeanName(), workbook, entity, entity.getClassColumnList(), entity.getTemplateHeadVO());
            } else if ("item".equals(entity.getExportType())) {
                exportServer.createSheetByTemplateItem(taskId, count, entity.getBeanName(), workbook, entity, entity.getClassColumnList(), entity.getTemplateConfigItemList());
            } else {
                exportServer.createSheetByColumnDefine(taskId, count, entity.getBeanName(), workbook, entity, entity.getClassColumnList(), entity.getColumnDefineVoList());
            }
        } finally {
            // The workbook is always closed (and SXSSF temp files deleted) before this method
            // returns, so all output must happen inside the export server call. A failure while
            // closing is ignored so that the dictionary cleanup still runs.
            if (null != workbook) {
                try {
                    if (workbook instanceof SXSSFWorkbook) {
                        ((SXSSFWorkbook) workbook).dispose();
                    }
                    workbook.close();
                } catch (IOException ioException) {
                    //swallow exception
                }
            }
            removeThreadDictMapValue();
        }
    }


}
