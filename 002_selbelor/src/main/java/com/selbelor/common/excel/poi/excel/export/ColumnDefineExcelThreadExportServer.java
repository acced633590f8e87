/*
 * Exports a collection of JSON rows to a POI workbook by cutting it into pages of at most maxNum
 * rows and writing each page to its own sheet from a separate new thread. createSheetByConfig
 * splits the data, starts one thread per page and blocks on a CountDownLatch sized to the page
 * count. Each thread calls the synchronized createSheet, so sheets are built one at a time against
 * the shared workbook and the inherited styler and handler fields. Each page counts the latch down
 * exactly once, either at the end of a successful sheet or in the thread's failure handler, and
 * the first recorded failure is rethrown to the caller.
 */
package com.selbelor.common.excel.poi.excel.export;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.ColumnDefineExcelExportUtil;
import com.selbelor.common.excel.poi.excel.entity.ExportFieldAnalysisParams;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.export.styler.IExcelExportStyler;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开启多线程导出Excel
 */
public class ColumnDefineExcelThreadExportServer extends ColumnDefineExcelExportServer {
    private final static Logger log = LoggerFactory.getLogger(ColumnDefineExcelThreadExportServer.class);

    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnDefineExcelThreadExportServer.class);

    /**
     * Row limit per sheet; 60000 stays under the 65536-row cap of the 03 format. It is raised to
     * 200000 when the workbook type is XSSF, and the raised value stays on this instance for later
     * calls.
     */
    private int maxNum = 60000;

    /**
     * Ceiling division giving the page count. For example, size 130000 with maxNumber 60000 gives
     * (130000 + 59999) / 60000 = 3 pages of 60000, 60000 and 10000 rows, and size 0 gives 0 pages.
     */
    private static Integer countStep(Integer size, int maxNumber) {
        return (size + maxNumber - 1) / maxNumber;
    }

    /**
     * Splits dataSet into pages of maxNum rows and builds each page as its own sheet on a new
     * thread. Returns once every sheet thread has counted down the latch, and throws the first
     * failure of a sheet.
     */
    @Override
    protected void createSheetByConfig(final Workbook workbook, final ExportParams entity,
                                       List<ExcelExportClassColumnDTO> columnList,
                                       List<ExcelUserColumnDefineVO> columnDefineVoList,
                                       ExcelTemplateHeadVO templateHeadVO,
                                       List<ExcelTemplateConfigItemVO> templateConfigItemList,
                                       Collection<JSONObject> dataSet) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Excel version is {}",
                    entity.getType().equals(ExcelType.HSSF) ? "03" : "07");
        }
        // Rejects a missing workbook, params or data before any field is set or any data is split.
        if (workbook == null || entity == null || dataSet == null) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        //判断excel版本
        type = entity.getType();
        // type is an inherited field read by the shared sheet-building code; only XSSF changes the
        // page size.
        if (type.equals(ExcelType.XSSF)) {
            // 07版本一个sheet的行数为20w
            maxNum = 200000;
        }
        //添加迭代切割 单个 sheet页的数据量
        final List<List<JSONObject>> splitList = Stream.iterate(0, n -> n + 1)
                .limit(countStep(dataSet.size(), maxNum)).parallel()
                .map(pageIndex -> dataSet.stream()
                        .skip((long) pageIndex * maxNum)
                        .limit(maxNum).parallel()
                        .collect(Collectors.toList())
                )
                .collect(Collectors.toList());
        //及时释放内存
        dataSet.clear();
        // By here the rows have been copied into splitList and the caller's collection has been
        // cleared, so pages are read only from splitList. The outer collect keeps pages in index
        // order even though the stream is parallel. The latch starts at the page count; with no
        // data it is 0, no thread starts and await returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(splitList.size());
        // Keeps only the first RuntimeException from any sheet thread, because compareAndSet
        // ignores later ones.
        final AtomicReference<RuntimeException> failure = new AtomicReference<>();
        for (int page = 0; page < splitList.size(); page++) {
            final int finalPage = page;
            // Starts a plain new thread per page rather than using a pool; each thread waits in
            // turn for the createSheet lock.
            new Thread(() -> {
                try {
                    // Each worker is a fresh thread, so the export language is set on it before
                    // its sheet is built.
                    I18nUtil.setCurrentLanguage(entity.getLanguage());
                    createSheet(workbook, entity, columnList, columnDefineVoList, templateHeadVO, templateConfigItemList,
                            splitList.get(finalPage), finalPage, countDownLatch);
                } catch (RuntimeException e) {
                    // A failed sheet counts down too, so the caller does not wait forever.
                    failure.compareAndSet(null, e);
                    // createSheet counts down only when it finishes, so this is the single count
                    // for a failed page.
                    countDownLatch.countDown();
                } finally {
                    // Runs after success and failure alike and clears this thread's dictionary
                    // map.
                    ColumnDefineExcelExportUtil.removeThreadDictMapValue();
                }
            }).start();
        }
        try {
            // Blocks until every page has counted down once.
            countDownLatch.await();
        } catch (InterruptedException e) {
            log.error(":::{}", e.getMessage());
            // Restores the interrupt flag, then goes on to the failure check without waiting for
            // the remaining sheet threads.
            Thread.currentThread().interrupt();
        }
        // Rethrows the first sheet failure; sheets built before it stay in the workbook.
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    /**
     * 创建每个sheet的数据; 各线程共用 workbook 和本对象的字段, 逐个执行
     */
    private synchronized void createSheet(final Workbook workbook, final ExportParams entity,
                             List<ExcelExportClassColumnDTO> columnList,
                             List<ExcelUserColumnDefineVO> columnDefineVoList,
                             ExcelTemplateHeadVO templateHeadVO,
                             List<ExcelTemplateConfigItemVO> templateConfigItemList,
                             List<JSONObject> dataSet, int currentPage, final CountDownLatch countDownLatch) {
        Sheet sheet;
        try {
            // Page 0 uses the configured sheet name and page n uses name_n, for example Orders,
            // Orders_1, Orders_2. If POI rejects the name, for example as a duplicate, a sheet
            // with a default name is created instead.
            sheet = workbook.createSheet(currentPage == 0 ? entity.getSheetName() : entity.getSheetName() + "_" + currentPage);
        } catch (final Exception e) {
            sheet = workbook.createSheet();
        }
        try {
            // The handler and its field list are inherited fields and are re-read for each sheet.
            // needHanlderList keeps its previous value when no handler is set.
            dataHanlder = entity.getDataHanlder();
            if (dataHanlder != null) {
                needHanlderList = Arrays.asList(dataHanlder.getNeedHandlerFields());
            }
            //自定义 导出类型的 导出样式，支持自定义
            setExcelExportStyler(
                    (IExcelExportStyler) entity.getStyle().getConstructor(Workbook.class).newInstance(workbook));
            // The styler was just built by reflection through the style class's Workbook
            // constructor, so each sheet gets a fresh instance. One drawing patriarch per sheet is
            // passed to every createCells call.
            final Drawing patriarch = sheet.createDrawingPatriarch();
            List<ExcelExportEntity> excelParams = new ArrayList<>();
            // The index column is added before the configured columns and is then sorted along
            // with them.
            if (entity.isAddIndex()) {
                excelParams.add(super.indexExcelEntity(entity));
            }
            ExportFieldAnalysisParams fieldAnalysisParams = new ExportFieldAnalysisParams()
                    .setTargetTitleKey("default-key")
                    .setColumnFilterTitleMap(Maps.newHashMap());
            // targetId stays null for every filter call below.
            String targetId = null;
            // Maps class columns by file name; when two entries share a name, the later one wins.
            Map<String, ExcelExportClassColumnDTO> classColumnList = columnList.stream()
                    .collect(Collectors.toMap(ExcelExportClassColumnDTO::getFileName, Function.identity(), (v1, v2) -> v2));

            //按导出类型封装excel的列
            if (ExcelExportConstant.HEAD_ITEM.equals(entity.getExportType()) || ExcelExportConstant.CUSTOM.equals(entity.getExportType())) {
                // HEAD_ITEM and CUSTOM build columns from the template head, ITEM builds them from
                // template items, and any other type, HEAD or null included, builds them from the
                // user column definitions.
                filterExcelFieldByTemplateHead(targetId, excelParams, classColumnList, templateHeadVO, fieldAnalysisParams);
            } else if (ExcelExportConstant.ITEM.equals(entity.getExportType())) {
                filterExcelFieldByTemplateItem(targetId, excelParams, classColumnList, templateConfigItemList, fieldAnalysisParams);
            } else {
                filterExcelFieldByColumnDefine(targetId, excelParams, classColumnList, columnDefineVoList, fieldAnalysisParams);
            }
            // An empty column list fails here, and the catch below wraps it into an EXPORT_ERROR.
            if (CollUtil.isEmpty(excelParams)) {
                throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
            }
            sortExportColumn(excelParams);
            // index is the next free row: the number of header and title rows, or 0 when head rows
            // are off. titleHeight keeps that start row for mergeCells.
            int index = entity.isCreateHeadRows() ? createHeaderAndTitle(entity, sheet, workbook, excelParams) : 0;
            //新建行 获取行的高度
            int titleHeight = index;
            setCellWith(excelParams, sheet);
            final short rowHeight = getRowHeight(excelParams);
            setCurrentIndex(1);
            for (final JSONObject t : dataSet) {
                // createCells returns how many rows one record used, and index moves past them.
                // For example, a record spanning 3 rows that starts at row 2 puts the next record
                // at row 5.
                final int createIndex = createCells(patriarch, index, t, excelParams, sheet, workbook, rowHeight);
                index += createIndex;
            }
            // Merging runs after all data rows exist and starts below the header rows.
            mergeCells(sheet, excelParams, titleHeight);
            if (entity.getFreezeCol() != 0) {
                // Freezes the first freezeCol columns and no rows.
                sheet.createFreezePane(entity.getFreezeCol(), 0, entity.getFreezeCol(), 0);
            }
            //添加合计
            addStatisticsRow(getExcelExportStyler().getStyles(true, null), sheet, entity);
            // Reached only when the whole sheet is built, statistics row included; on failure the
            // calling thread counts down instead.
            countDownLatch.countDown();
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any exception, including the empty-column one, is logged and rethrown as
            // EXPORT_ERROR carrying the original's cause rather than the original exception
            // itself.
            throw new ExcelExportException(ExcelExportEnum.EXPORT_ERROR, e.getCause());
        }
    }
}
