/*
 * Builds Apache POI workbooks from annotated entity classes, annotated maps or templates, and
 * hands sheet creation to ExcelExportServer or the template utility. Non-HSSF single-sheet exports
 * switch from an in-memory XSSFWorkbook to a streaming SXSSFWorkbook at 1000 rows. Two
 * thread-local maps hold, for the current thread, the dictionary translations and the
 * field-to-Dict annotations. initThreadDictMap creates the maps, the setters fill them and the
 * getters read them. Every export method except the multi-sheet one removes them afterwards.
 */
package com.selbelor.common.excel.poi.excel;

import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.TemplateExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.ExcelExportServer;
import com.selbelor.common.excel.poi.excel.export.template.ExcelExportOfTemplateUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExcelExportUtil {
    /**
     * @param entity    表格参数封装
     * @param pojoClass Excel实体类
     * @param dataSet   Excel对象Collection
     * @return
     */
    public static Workbook exportExcel(ExportParams entity, Class<?> pojoClass,
                                       Collection<?> dataSet, String[] exportFields) {
        // HSSF gives .xls; otherwise 999 rows give XSSF and 1000 or more give SXSSF.
        Workbook workbook;
        if (ExcelType.HSSF.equals(entity.getType())) {
            workbook = new HSSFWorkbook();
        } else if (dataSet.size() < 1000) {
            workbook = new XSSFWorkbook();
        } else {
            workbook = new SXSSFWorkbook();
        }
        // exportFields is passed straight to the server; the three-argument overload passes null
        // instead. The cleanup below runs only if createSheet returns normally.
        new ExcelExportServer().createSheet(workbook, entity, pojoClass, dataSet, exportFields);

        removeThreadDictMapValue();
        return workbook;
    }

    /**
     * @param entity    表格参数封装
     * @param pojoClass Excel实体类
     * @param dataSet   Excel对象Collection
     * @return
     */
    public static Workbook exportExcel(ExportParams entity, Class<?> pojoClass,
                                       Collection<?> dataSet) {
        Workbook workbook;
        if (ExcelType.HSSF.equals(entity.getType())) {
            workbook = new HSSFWorkbook();
        } else if (dataSet.size() < 1000) {
            workbook = new XSSFWorkbook();
        } else {
            workbook = new SXSSFWorkbook();
        }
        new ExcelExportServer().createSheet(workbook, entity, pojoClass, dataSet, null);
        removeThreadDictMapValue();
        return workbook;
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
        Workbook workbook;
        if (ExcelType.HSSF.equals(entity.getType())) {
            workbook = new HSSFWorkbook();
        } else if (dataSet.size() < 1000) {
            workbook = new XSSFWorkbook();
        } else {
            workbook = new SXSSFWorkbook();
        }
        // Map rows are described by the ExcelExportEntity list rather than by a class.
        new ExcelExportServer().createSheetForMap(workbook, entity, entityList, dataSet);
        removeThreadDictMapValue();
        return workbook;
    }

    /**
     * 判断2002 or 2007
     *
     * @param list
     * @param type
     * @return
     */
    public static Workbook exportExcel(List<Map<String, Object>> list, ExcelType type) {
        // Each map in the list describes one sheet: "title" holds its ExportParams, "entity" its
        // class and "data" its rows, and sheets are added in list order. The format comes only
        // from type, with no SXSSF switch, and the thread dictionary maps are not removed here.
        Workbook workbook;

        if (ExcelType.HSSF.equals(type)) {
            workbook = new HSSFWorkbook();
        } else {
            workbook = new XSSFWorkbook();
        }

        for (Map<String, Object> map : list) {
            new ExcelExportServer().createSheet(workbook, (ExportParams) map.get("title"),
                    (Class<?>) map.get("entity"), (Collection<?>) map.get("data"), null);
        }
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
     * Maps a field key (class name plus field name) to its Dict annotation.
     */
    private final static ThreadLocal<Map<String, Dict>> THREAD_DICT_FIELD_MAP = new ThreadLocal<>();

    /**
     * 初始化Map集合
     */
    public static void initThreadDictMap() {
        // Each map is created only when this thread has none, so repeated calls keep cached
        // entries; the starting capacities are 32 and 16.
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

    }

    /**
     * 根据dict把值转换成字典中的text
     *
     * @param key
     * @param value
     */
    public static void setThreadDictMapValue(String key, String value) {
        Map<String, String> threadDictMap = THREAD_DICT_MAP.get();
        // putIfAbsent keeps the first translation for a key. initThreadDictMap must have run on
        // this thread first, because a null map here throws NullPointerException.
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
        // Returns null both when the map does not exist for this thread and when the field has no
        // entry.
        return THREAD_DICT_FIELD_MAP.get()==null?null:THREAD_DICT_FIELD_MAP.get().get(fieldName);
    }

    /**
     * Clears each map, then removes both ThreadLocals, so a reused thread starts with no entries;
     * each map is null-checked, so calling this without initialising first does nothing.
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
        THREAD_DICT_MAP.remove();
        THREAD_DICT_FIELD_MAP.remove();
    }

}
