package com.selbelor.common.excel.poi.excel.export;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.entity.ExportFieldAnalysisParams;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.export.base.ColumnDefineExportBase;
import com.selbelor.common.excel.poi.excel.export.base.ExcelStyleMap;
import com.selbelor.common.excel.poi.excel.export.base.ScriptEngineManagerInstance;
import com.selbelor.common.excel.poi.excel.export.styler.IExcelExportStyler;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;
import com.selbelor.common.exception.ELSBootException;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.script.Bindings;
import javax.script.ScriptEngine;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按列定义 / 业务模板导出 Excel: 每 maxNum 行一个 sheet, 标题与第二标题行, 一行或两行(含明细分组)表头,
 * 数据单元格, 纵向合并, 列宽与合计行.
 * <p>
 * 样式、序号与合并/合计状态按线程或 sheet 保存, 多线程各建一个 sheet 时互不干扰.
 */
public class ColumnDefineExcelExportServer extends ColumnDefineExportBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnDefineExcelExportServer.class);

    /**
     * 序号列的格式标识
     */
    protected static final String INDEX_FORMAT = "isAddIndex";

    protected static final String INDEX_KEY = "_index";

    private static final int MAX_COLUMN_WIDTH = 255 * 256;

    /**
     * Excel 版本
     */
    protected ExcelType type = ExcelType.XSSF;

    /**
     * 每个 sheet 最多的行数, XSSF 时提升到 200000
     */
    protected int maxNum = 60000;

    private final ThreadLocal<IExcelExportStyler> excelExportStyler = new ThreadLocal<>();

    /**
     * 序号列的当前值
     */
    private final ThreadLocal<Integer> currentIndex = ThreadLocal.withInitial(() -> 1);

    /**
     * 每个 sheet 的合计: 列下标 -> 合计值
     */
    private final Map<Sheet, Map<Integer, BigDecimal>> statisticsMap = new ConcurrentHashMap<>();

    /**
     * 每个 sheet 的纵向合并状态: 列下标 -> 当前合并段
     */
    private final Map<Sheet, Map<Integer, MergeRun>> mergeMap = new ConcurrentHashMap<>();

    public IExcelExportStyler getExcelExportStyler() {
        return excelExportStyler.get();
    }

    public void setExcelExportStyler(IExcelExportStyler styler) {
        excelExportStyler.set(styler);
    }

    public int getCurrentIndex() {
        return currentIndex.get();
    }

    public void setCurrentIndex(int index) {
        currentIndex.set(index);
    }

    public void createSheetByTemplateHead(Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList,
                                          ExcelTemplateHeadVO templateHeadVO, Collection<JSONObject> dataSet) {
        createSheetByConfig(workbook, entity, columnList, null, templateHeadVO, null, dataSet);
    }

    public void createSheetByTemplateItem(Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList,
                                          List<ExcelTemplateConfigItemVO> templateConfigItemList, Collection<JSONObject> dataSet) {
        // 没有模板明细配置时, 使用 @Excel 注解的字段作为列
        if (CollUtil.isEmpty(templateConfigItemList)) {
            templateConfigItemList = columnList.stream()
                    .filter(x -> null != x.getExcel() && !x.getExcel().isIgnore() && !BooleanUtil.isTrue(x.getCollection()))
                    .map(x -> {
                        ExcelTemplateConfigItemVO t = new ExcelTemplateConfigItemVO();
                        ExcelEntity excelEntity = x.getExcel();
                        t.setFieldName(x.getFileName());
                        t.setFieldType(x.getFileType());
                        t.setSortOrder(CharSequenceUtil.isNotBlank(excelEntity.getOrderNum()) ? Integer.parseInt(excelEntity.getOrderNum()) : null);
                        t.setFieldLabel(ExcelExportConstant.FIELD_NAME_ + CharSequenceUtil.blankToDefault(excelEntity.getName(), x.getFileName()));
                        return t;
                    }).collect(Collectors.toList());
        }
        if (CollUtil.isEmpty(columnList)) {
            throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
        }
        createSheetByConfig(workbook, entity, columnList, null, null, templateConfigItemList, dataSet);
    }

    public void createSheetByColumnDefine(Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList,
                                          List<ExcelUserColumnDefineVO> columnDefineVoList, Collection<JSONObject> dataSet) {
        createSheetByConfig(workbook, entity, columnList, columnDefineVoList, null, null, dataSet);
    }

    /**
     * 按导出类型解析列, 然后写数据, 超过 maxNum 行时续建 sheet
     */
    protected void createSheetByConfig(Workbook workbook, ExportParams entity,
                                       List<ExcelExportClassColumnDTO> columnList,
                                       List<ExcelUserColumnDefineVO> columnDefineVoList,
                                       ExcelTemplateHeadVO templateHeadVO,
                                       List<ExcelTemplateConfigItemVO> templateConfigItemList,
                                       Collection<JSONObject> dataSet) {
        if (workbook == null || entity == null || dataSet == null) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        List<ExcelExportEntity> excelParams;
        try {
            excelParams = buildExcelParams(entity, columnList, columnDefineVoList, templateHeadVO, templateConfigItemList);
        } catch (ELSBootException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ExcelExportException(ExcelExportEnum.EXPORT_ERROR, e);
        }
        // 本线程缓存的样式由调用方 ColumnDefineExcelExportUtil 释放
        createSheets(workbook, entity, excelParams, dataSet.iterator());
    }

    /**
     * 按指定的列导出 Map 集合
     */
    public void createSheetForMap(Workbook workbook, ExportParams entity, List<ExcelExportEntity> entityList,
                                  Collection<? extends Map<?, ?>> dataSet) {
        if (workbook == null || entity == null || entityList == null || dataSet == null) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        List<ExcelExportEntity> excelParams = new ArrayList<>();
        if (entity.isAddIndex()) {
            excelParams.add(indexExcelEntity(entity));
        }
        for (ExcelExportEntity e : entityList) {
            fillFieldColumn(e);
            excelParams.add(e);
        }
        sortExportColumn(excelParams);
        try {
            createSheets(workbook, entity, excelParams, dataSet.iterator());
        } finally {
            // 样式已写入单元格, 释放本线程缓存的样式
            ExcelStyleMap.remove();
        }
    }

    /**
     * 按 Excel 版本定每个 sheet 的行数, 从迭代器写数据, 超过 maxNum 行时续建 sheet
     */
    protected void createSheets(Workbook workbook, ExportParams entity, List<ExcelExportEntity> excelParams, Iterator<?> its) {
        type = entity.getType();
        if (ExcelType.XSSF.equals(type)) {
            maxNum = 200000;
        }
        do {
            createSheetWithParams(workbook, entity, excelParams, its);
        } while (its.hasNext());
    }

    /**
     * 列没有字段描述时按 key 补一个, 取值与格式化需要
     */
    private void fillFieldColumn(ExcelExportEntity e) {
        if (e.getFieldColumn() == null) {
            ExcelExportClassColumnDTO column = new ExcelExportClassColumnDTO();
            column.setFileName(String.valueOf(e.getKey()));
            column.setFileType("string");
            e.setFieldColumn(column);
        }
        if (e.getList() != null) {
            e.getList().forEach(this::fillFieldColumn);
        }
    }

    /**
     * 按导出类型解析出导出的列并排序
     */
    protected List<ExcelExportEntity> buildExcelParams(ExportParams entity, List<ExcelExportClassColumnDTO> columnList,
                                                       List<ExcelUserColumnDefineVO> columnDefineVoList,
                                                       ExcelTemplateHeadVO templateHeadVO,
                                                       List<ExcelTemplateConfigItemVO> templateConfigItemList) throws Exception {
        List<ExcelExportEntity> excelParams = new ArrayList<>();
        if (entity.isAddIndex()) {
            excelParams.add(indexExcelEntity(entity));
        }
        ExportFieldAnalysisParams fieldAnalysisParams = new ExportFieldAnalysisParams()
                .setTargetTitleKey(ExportFieldAnalysisParams.DEFAULT_COLUMN_FILTER_KEY)
                .setColumnFilterTitleMap(Maps.newHashMap());
        Map<String, ExcelExportClassColumnDTO> classColumnList = columnList == null ? new HashMap<>()
                : columnList.stream().collect(Collectors.toMap(ExcelExportClassColumnDTO::getFileName, Function.identity(), (v1, v2) -> v2));
        String exportType = entity.getExportType();
        if (ExcelExportConstant.HEAD_ITEM.equals(exportType) || ExcelExportConstant.CUSTOM.equals(exportType)) {
            filterExcelFieldByTemplateHead(null, excelParams, classColumnList, templateHeadVO, fieldAnalysisParams);
        } else if (ExcelExportConstant.ITEM.equals(exportType)) {
            filterExcelFieldByTemplateItem(null, excelParams, classColumnList, templateConfigItemList, fieldAnalysisParams);
        } else {
            filterExcelFieldByColumnDefine(null, excelParams, classColumnList, columnDefineVoList, fieldAnalysisParams);
        }
        if (excelParams.isEmpty() || (entity.isAddIndex() && excelParams.size() == 1)) {
            throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
        }
        sortExportColumn(excelParams);
        return excelParams;
    }

    /**
     * 新建一个 sheet, 从迭代器写入数据, 到 maxNum 行为止
     */
    protected void createSheetWithParams(Workbook workbook, ExportParams entity, List<ExcelExportEntity> excelParams,
                                         Iterator<?> its) {
        Sheet sheet;
        try {
            sheet = workbook.createSheet(entity.getCurrentSheet() == 0 ? entity.getSheetName()
                    : entity.getSheetName() + "_" + entity.getCurrentSheet());
        } catch (Exception e) {
            sheet = workbook.createSheet();
        }
        try {
            dataHanlder = entity.getDataHanlder();
            if (dataHanlder != null) {
                needHanlderList = Arrays.asList(dataHanlder.getNeedHandlerFields());
            }
            setExcelExportStyler((IExcelExportStyler) entity.getStyle().getConstructor(Workbook.class).newInstance(workbook));
            Drawing<?> patriarch = sheet.createDrawingPatriarch();
            int index = entity.isCreateHeadRows() ? createHeaderAndTitle(entity, sheet, workbook, excelParams) : 0;
            int titleHeight = index;
            setCellWith(excelParams, sheet);
            short rowHeight = getRowHeight(excelParams);
            setCurrentIndex(1);
            while (its.hasNext()) {
                Object t = its.next();
                index += createCells(patriarch, index, t, excelParams, sheet, workbook, rowHeight);
                if (index >= maxNum) {
                    break;
                }
            }
            mergeCells(sheet, excelParams, titleHeight);
            if (entity.getFreezeCol() != 0) {
                sheet.createFreezePane(entity.getFreezeCol(), 0, entity.getFreezeCol(), 0);
            }
            addStatisticsRow(getExcelExportStyler().getStyles(true, null), sheet, entity);
            entity.setCurrentSheet(entity.getCurrentSheet() + 1);
        } catch (ELSBootException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ExcelExportException(ExcelExportEnum.EXPORT_ERROR, e);
        } finally {
            statisticsMap.remove(sheet);
            mergeMap.remove(sheet);
        }
    }

    /**
     * 序号列
     */
    protected ExcelExportEntity indexExcelEntity(ExportParams entity) {
        ExcelExportEntity exportEntity = new ExcelExportEntity();
        exportEntity.setOrderNum(Integer.MIN_VALUE);
        exportEntity.setName(entity.getIndexName());
        exportEntity.setKey(INDEX_KEY);
        exportEntity.setWidth(10);
        exportEntity.setFormat(INDEX_FORMAT);
        exportEntity.setNeedMerge(true);
        ExcelExportClassColumnDTO column = new ExcelExportClassColumnDTO();
        column.setFileName(INDEX_KEY);
        column.setFileType("int");
        exportEntity.setFieldColumn(column);
        return exportEntity;
    }

    /**
     * 写标题、第二标题和表头, 返回占用的行数
     */
    public int createHeaderAndTitle(ExportParams entity, Sheet sheet, Workbook workbook, List<ExcelExportEntity> excelParams) {
        int rows = 0;
        int fieldWidth = getFieldWidth(excelParams);
        if (CharSequenceUtil.isNotEmpty(entity.getTitle())) {
            Row row = sheet.createRow(rows);
            row.setHeight((short) 900);
            CellStyle style = getExcelExportStyler().getHeaderStyle(entity.getHeaderColor());
            createStringCell(row, 0, entity.getTitle(), style);
            for (int i = 1; i <= fieldWidth; i++) {
                createStringCell(row, i, "", style);
            }
            if (fieldWidth > 0) {
                sheet.addMergedRegion(new CellRangeAddress(rows, rows, 0, fieldWidth));
            }
            rows++;
        }
        if (CharSequenceUtil.isNotEmpty(entity.getSecondTitle())) {
            createSecondTitleRow(entity.getSecondTitle(), sheet, workbook, rows, fieldWidth);
            rows++;
        }
        return rows + createTitleRow(entity, sheet, workbook, rows, excelParams);
    }

    /**
     * 第二标题: 以 "||" 分隔的各段平分整行, 首段靠左, 末段靠右
     */
    private void createSecondTitleRow(String secondTitle, Sheet sheet, Workbook workbook, int rowIndex, int fieldWidth) {
        Row row = sheet.createRow(rowIndex);
        row.setHeight((short) 450);
        List<String> parts = new ArrayList<>(Arrays.asList(secondTitle.split("\\|\\|")));
        int columns = fieldWidth + 1;
        if (parts.size() > columns) {
            // 列不够时剩余各段并入最后一列
            List<String> merged = new ArrayList<>(parts.subList(0, columns - 1));
            merged.add(String.join("  ", parts.subList(columns - 1, parts.size())));
            parts = merged;
        }
        int size = parts.size();
        int block = columns / size;
        int start = 0;
        for (int p = 0; p < size; p++) {
            int end = p == size - 1 ? fieldWidth : start + block - 1;
            HorizontalAlignment align = size == 1 ? HorizontalAlignment.LEFT
                    : (p == 0 ? HorizontalAlignment.LEFT : (p == size - 1 ? HorizontalAlignment.RIGHT : HorizontalAlignment.CENTER));
            CellStyle style = getSecondTitleStyle(workbook, align);
            createStringCell(row, start, parts.get(p), style);
            for (int i = start + 1; i <= end; i++) {
                createStringCell(row, i, "", style);
            }
            if (end > start) {
                sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, start, end));
            }
            start = end + 1;
        }
    }

    private CellStyle getSecondTitleStyle(Workbook workbook, HorizontalAlignment align) {
        String key = "second-title-" + System.identityHashCode(workbook) + "-" + align.name();
        CellStyle style = ExcelStyleMap.get(key);
        if (style == null) {
            style = workbook.createCellStyle();
            style.setAlignment(align);
            style.setVerticalAlignment(VerticalAlignment.CENTER);
            ExcelStyleMap.put(key, style);
        }
        return style;
    }

    /**
     * 表头: 有明细集合列时两行(集合名合并在上, 子列名在下, 普通列纵向合并两行), 否则一行
     */
    private int createTitleRow(ExportParams entity, Sheet sheet, Workbook workbook, int index, List<ExcelExportEntity> excelParams) {
        Row row = sheet.createRow(index);
        int rows = getRowNums(excelParams);
        row.setHeight((short) 450);
        Row listRow = null;
        if (rows == 2) {
            listRow = sheet.createRow(index + 1);
            listRow.setHeight((short) 450);
        }
        CellStyle titleStyle = getExcelExportStyler().getTitleStyle(entity.getColor());
        int cellIndex = 0;
        for (ExcelExportEntity entityItem : excelParams) {
            CellStyle style = colorStyle(workbook, titleStyle, entityItem.getColor());
            if (entityItem.getList() == null || entityItem.getList().isEmpty()) {
                createStringCell(row, cellIndex, entityItem.getName(), style);
                if (rows == 2) {
                    createStringCell(listRow, cellIndex, "", style);
                    sheet.addMergedRegion(new CellRangeAddress(index, index + 1, cellIndex, cellIndex));
                }
                cellIndex++;
            } else {
                List<ExcelExportEntity> sTitel = entityItem.getList();
                createStringCell(row, cellIndex, entityItem.getName(), style);
                for (int j = 0, size = sTitel.size(); j < size; j++) {
                    ExcelExportEntity child = sTitel.get(j);
                    if (j > 0) {
                        createStringCell(row, cellIndex + j, "", style);
                    }
                    createStringCell(listRow, cellIndex + j, child.getName(),
                            colorStyle(workbook, titleStyle, CharSequenceUtil.blankToDefault(child.getColor(), entityItem.getColor())));
                }
                if (sTitel.size() > 1) {
                    sheet.addMergedRegion(new CellRangeAddress(index, index, cellIndex, cellIndex + sTitel.size() - 1));
                }
                cellIndex += sTitel.size();
            }
        }
        return rows;
    }

    /**
     * 表头行数
     */
    private int getRowNums(List<ExcelExportEntity> excelParams) {
        for (ExcelExportEntity e : excelParams) {
            if (e.getList() != null && !e.getList().isEmpty()) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * 最后一列的下标
     */
    public int getFieldWidth(List<ExcelExportEntity> excelParams) {
        int length = -1;
        for (ExcelExportEntity entity : excelParams) {
            length += (entity.getList() != null && !entity.getList().isEmpty()) ? entity.getList().size() : 1;
        }
        return Math.max(length, 0);
    }

    /**
     * 设置列宽
     */
    public void setCellWith(List<ExcelExportEntity> excelParams, Sheet sheet) {
        int index = 0;
        for (ExcelExportEntity entity : excelParams) {
            if (entity.getList() != null && !entity.getList().isEmpty()) {
                for (ExcelExportEntity child : entity.getList()) {
                    sheet.setColumnWidth(index++, columnWidth(child.getWidth()));
                }
            } else {
                sheet.setColumnWidth(index++, columnWidth(entity.getWidth()));
            }
        }
    }

    private int columnWidth(double width) {
        return (int) Math.min(MAX_COLUMN_WIDTH, Math.max(0, width * 256));
    }

    /**
     * 写一条数据, 明细集合展开为多行, 返回占用的行数
     */
    public int createCells(Drawing<?> patriarch, int index, Object t, List<ExcelExportEntity> excelParams,
                           Sheet sheet, Workbook workbook, short rowHeight) throws Exception {
        Row row = sheet.createRow(index);
        if (rowHeight > 0) {
            row.setHeight(rowHeight);
        }
        // 明细集合的最大行数
        int maxHeight = 1;
        Map<ExcelExportEntity, Collection<?>> listValues = new IdentityHashMap<>();
        for (ExcelExportEntity entity : excelParams) {
            if (entity.getList() != null && !entity.getList().isEmpty()) {
                Collection<?> list = toCollection(getListCellValue(entity, t));
                listValues.put(entity, list);
                maxHeight = Math.max(maxHeight, list.size());
            }
        }
        // SXSSF 只在内存保留最近的行, 明细行在此保存引用
        Row[] rows = new Row[maxHeight];
        rows[0] = row;
        for (int i = 1; i < maxHeight; i++) {
            rows[i] = sheet.createRow(index + i);
            if (rowHeight > 0) {
                rows[i].setHeight(rowHeight);
            }
        }
        Map<Integer, MergeRun> merges = mergeMap.computeIfAbsent(sheet, k -> new HashMap<>());
        Map<Integer, String> rowTexts = new HashMap<>();
        int cellNum = 0;
        for (ExcelExportEntity entity : excelParams) {
            if (entity.getList() != null && !entity.getList().isEmpty()) {
                int listC = 0;
                for (Object obj : listValues.get(entity)) {
                    Row listRow = rows[listC];
                    int c = cellNum;
                    for (ExcelExportEntity child : entity.getList()) {
                        writeCell(listRow, c++, child, obj, workbook);
                    }
                    listC++;
                }
                // 明细不足的行补空单元格, 保持边框
                for (; listC < maxHeight; listC++) {
                    Row listRow = rows[listC];
                    for (int j = 0; j < entity.getList().size(); j++) {
                        createStringCell(listRow, cellNum + j, "", getExcelExportStyler().getStyles(false, entity.getList().get(j)));
                    }
                }
                cellNum += entity.getList().size();
            } else {
                String text;
                if (INDEX_FORMAT.equals(entity.getFormat())) {
                    int value = getCurrentIndex();
                    setCurrentIndex(value + 1);
                    Cell cell = row.createCell(cellNum);
                    cell.setCellValue(value);
                    cell.setCellStyle(getExcelExportStyler().getStyles(false, entity));
                    text = String.valueOf(value);
                } else {
                    text = writeCell(row, cellNum, entity, t, workbook);
                }
                rowTexts.put(cellNum, text);
                if (maxHeight > 1) {
                    CellStyle style = row.getCell(cellNum).getCellStyle();
                    for (int i = 1; i < maxHeight; i++) {
                        createStringCell(rows[i], cellNum, "", style);
                    }
                    if (entity.isNeedMerge() && !entity.isMergeVertical()) {
                        sheet.addMergedRegionUnsafe(new CellRangeAddress(index, index + maxHeight - 1, cellNum, cellNum));
                    }
                }
                cellNum++;
            }
        }
        // 纵向合并: 与上一条内容相同(且依赖列相同)时延长合并段
        cellNum = 0;
        for (ExcelExportEntity entity : excelParams) {
            if (entity.getList() != null && !entity.getList().isEmpty()) {
                cellNum += entity.getList().size();
                continue;
            }
            if (entity.isMergeVertical()) {
                String text = rowTexts.get(cellNum);
                String rely = relyKey(entity.getMergeRely(), rowTexts);
                MergeRun run = merges.get(cellNum);
                if (run != null && CharSequenceUtil.isNotEmpty(text) && text.equals(run.text) && Objects.equals(rely, run.rely)) {
                    run.end = index + maxHeight - 1;
                } else {
                    if (run != null) {
                        run.flush(sheet, cellNum);
                    }
                    merges.put(cellNum, new MergeRun(index, index + maxHeight - 1, text, rely));
                }
            }
            cellNum++;
        }
        return maxHeight;
    }

    private String relyKey(int[] mergeRely, Map<Integer, String> rowTexts) {
        if (mergeRely == null || mergeRely.length == 0) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (int i : mergeRely) {
            key.append(rowTexts.get(i)).append('\u0001');
        }
        return key.toString();
    }

    private Collection<?> toCollection(Collection<?> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 写一个数据单元格, 返回写入的文本
     */
    private String writeCell(Row row, int cellNum, ExcelExportEntity entity, Object obj, Workbook workbook) throws Exception {
        String text = obj == null ? "" : String.valueOf(getCellValue(entity, obj));
        CellStyle style = getExcelExportStyler().getStyles(entity.isWrap(), entity);
        style = colorStyle(workbook, style, resolveDataColor(entity, obj, text));
        Cell cell = row.createCell(cellNum);
        cell.setCellStyle(style);
        BigDecimal number = entity.getType() == 4 || entity.isStatistics() ? toNumber(text) : null;
        if (entity.getType() == 4 && number != null) {
            cell.setCellValue(number.doubleValue());
        } else {
            cell.setCellValue(text);
        }
        if (entity.isStatistics() && number != null) {
            statisticsMap.computeIfAbsent(row.getSheet(), k -> new HashMap<>()).merge(cellNum, number, BigDecimal::add);
        }
        return text;
    }

    private BigDecimal toNumber(String text) {
        if (CharSequenceUtil.isBlank(text)) {
            return null;
        }
        try {
            return new BigDecimal(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 数据单元格的颜色: 有颜色表达式时以行数据及 value 求值, 结果为 true 时用列颜色, 为字符串时即颜色值;
     * 没有表达式时不上色
     */
    private String resolveDataColor(ExcelExportEntity entity, Object obj, String text) {
        String expression = entity.getColorExpression();
        if (CharSequenceUtil.isBlank(expression)) {
            return null;
        }
        ScriptEngine engine = CharSequenceUtil.isBlank(entity.getColorExpressionType()) ? null
                : ScriptEngineManagerInstance.getInstance(entity.getColorExpressionType());
        if (engine == null) {
            engine = ScriptEngineManagerInstance.getJavaScript();
        }
        if (engine == null) {
            return null;
        }
        try {
            Object result;
            synchronized (engine) {
                Bindings bindings = engine.createBindings();
                if (obj instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                        bindings.put(String.valueOf(e.getKey()), e.getValue());
                    }
                }
                bindings.put("value", text);
                result = engine.eval(expression, bindings);
            }
            if (result instanceof Boolean) {
                return (Boolean) result ? entity.getColor() : null;
            }
            if (result != null && CharSequenceUtil.isNotBlank(result.toString()) && !"false".equals(result.toString())) {
                return result.toString();
            }
        } catch (Exception e) {
            LOGGER.warn("color expression [{}] failed: {}", expression, e.getMessage());
        }
        return null;
    }

    /**
     * 在基础样式上换字体颜色, 同一工作簿按 (样式, 颜色) 缓存
     */
    private CellStyle colorStyle(Workbook workbook, CellStyle base, String color) {
        if (CharSequenceUtil.isBlank(color)) {
            return base;
        }
        String key = "color-" + System.identityHashCode(workbook) + "-" + base.getIndex() + "-" + color;
        CellStyle style = ExcelStyleMap.get(key);
        if (style != null) {
            return style;
        }
        Font font = workbook.createFont();
        Font baseFont = workbook.getFontAt(base.getFontIndexAsInt());
        font.setBold(baseFont.getBold());
        font.setFontHeightInPoints(baseFont.getFontHeightInPoints());
        font.setFontName(baseFont.getFontName());
        if (!applyFontColor(workbook, font, color.trim())) {
            return base;
        }
        style = workbook.createCellStyle();
        style.cloneStyleFrom(base);
        style.setFont(font);
        ExcelStyleMap.put(key, style);
        return style;
    }

    /**
     * 颜色: #RRGGBB 或 POI IndexedColors 名称(如 red)
     */
    private boolean applyFontColor(Workbook workbook, Font font, String color) {
        try {
            font.setColor(IndexedColors.valueOf(color.toUpperCase()).getIndex());
            return true;
        } catch (IllegalArgumentException e) {
            // 不是颜色名, 按 RGB 解析
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return false;
        }
        int rgb = Integer.parseInt(hex, 16);
        byte r = (byte) (rgb >> 16), g = (byte) (rgb >> 8), b = (byte) rgb;
        if (workbook instanceof HSSFWorkbook) {
            font.setColor(((HSSFWorkbook) workbook).getCustomPalette().findSimilarColor(r, g, b).getIndex());
        } else if (font instanceof XSSFFont) {
            ((XSSFFont) font).setColor(new XSSFColor(new byte[]{r, g, b}, null));
        } else {
            return false;
        }
        return true;
    }

    /**
     * 结束 sheet 的纵向合并
     */
    public void mergeCells(Sheet sheet, List<ExcelExportEntity> excelParams, int titleHeight) {
        Map<Integer, MergeRun> merges = mergeMap.remove(sheet);
        if (merges == null) {
            return;
        }
        for (Map.Entry<Integer, MergeRun> e : merges.entrySet()) {
            if (e.getValue().start >= titleHeight) {
                e.getValue().flush(sheet, e.getKey());
            }
        }
    }

    /**
     * 合计行: 写在最后一行之后, 统计列为该 sheet 的合计, 第一列(非统计列时)写"合计"
     */
    public void addStatisticsRow(CellStyle styles, Sheet sheet, ExportParams entity) {
        Map<Integer, BigDecimal> statistics = statisticsMap.remove(sheet);
        if (statistics == null || statistics.isEmpty()) {
            return;
        }
        Row row = sheet.createRow(sheet.getLastRowNum() + 1);
        int lastColumn = statistics.keySet().stream().max(Integer::compareTo).orElse(0);
        for (int i = 0; i <= lastColumn; i++) {
            Cell cell = row.createCell(i);
            cell.setCellStyle(styles);
            BigDecimal value = statistics.get(i);
            if (value != null) {
                cell.setCellValue(value.doubleValue());
            } else if (i == 0) {
                cell.setCellValue("合计");
            }
        }
    }

    protected void createStringCell(Row row, int index, String text, CellStyle style) {
        Cell cell = row.createCell(index);
        cell.setCellValue(text == null ? "" : text);
        if (style != null) {
            cell.setCellStyle(style);
        }
    }

    /**
     * 一列的纵向合并段
     */
    private static final class MergeRun {
        private final int start;
        private int end;
        private final String text;
        private final String rely;

        private MergeRun(int start, int end, String text, String rely) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.rely = rely;
        }

        private void flush(Sheet sheet, int column) {
            if (end > start) {
                sheet.addMergedRegionUnsafe(new CellRangeAddress(start, end, column, column));
            }
        }
    }
}
