/*
 * Builds an Excel workbook for a background export task, uploads it and records the outcome on the
 * task. The three createSheetBy* entry points all delegate to createSheetByConfig. It fetches the
 * task over RPC, splits the row count into sheets of maxNum rows and queries of pageSize rows, and
 * calls createSheetByConfigWithQueryData once per sheet. That method chooses columns from one of
 * three configuration sources, loads pages through a loader bean looked up by name, masks
 * sensitive fields in each row and writes the rows. Inherited fields such as type, maxNum,
 * dataHanlder and the styler are shared between these calls.
 */
package com.selbelor.common.excel.poi.excel.export;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.entity.ExportFieldAnalysisParams;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.export.base.ExcelStyleMap;
import com.selbelor.common.excel.poi.excel.export.styler.IExcelExportStyler;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;
import com.selbelor.common.excel.rpc.service.ExcelDataLoaderExecuteService;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.base.api.dto.BackgroundFileTaskDTO;
import com.selbelor.modules.base.api.service.ExportDataLoaderService;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.google.common.collect.Maps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Excel 工具类,操作Excel
 */
public class ColumnDefineExcelTaskExportServer extends ColumnDefineExcelExportServer {

    private static final Logger log = LoggerFactory.getLogger(ColumnDefineExcelTaskExportServer.class);

    /**
     * Second logger for the same class, used only when createSheetByConfigWithQueryData logs a
     * failure before rethrowing it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnDefineExcelTaskExportServer.class);

    /**
     * 查询数据分页条数
     */
    private int pageSize = 40000;

    /**
     * Passes only the template head on. The column strategy is picked later from
     * entity.getExportType(), not from which entry point was called.
     */
    public void createSheetByTemplateHead(String taskId, Long count, String beanName, Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList, ExcelTemplateHeadVO templateHeadVO) {
        this.createSheetByConfig(taskId, count, beanName, workbook, entity, columnList, null, templateHeadVO, null);
    }


    public void createSheetByTemplateItem(String taskId, Long count, String beanName, Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList, List<ExcelTemplateConfigItemVO> templateConfigItemList) {
        // With no template items, items are built from the columns' @Excel data. Columns with no
        // Excel entity, marked ignore, or flagged as a collection are skipped.
        if (CollUtil.isEmpty(templateConfigItemList)) {
            // 类列不存在需求，可使用@excel注解中的信息进行列设置
            templateConfigItemList = columnList.stream()
                    .filter(x-> null != x.getExcel() && !x.getExcel().isIgnore() && !BooleanUtil.isTrue(x.getCollection()))
                    .map(x-> {
                        ExcelTemplateConfigItemVO t  = new ExcelTemplateConfigItemVO();
                        ExcelEntity excelEntity = x.getExcel();
                        t.setFieldName(x.getFileName());
                        t.setFieldType(x.getFileType());
                        // A blank orderNum gives a null sort order, for example "3" becomes 3. A
                        // non-numeric orderNum makes Integer.parseInt throw.
                        t.setSortOrder(CharSequenceUtil.isNotBlank(excelEntity.getOrderNum())?Integer.parseInt(excelEntity.getOrderNum()):null);
                        // If the Excel name is blank, the field name is used, so field "amount"
                        // gets the label "class_field_name_amount".
                        t.setFieldLabel("class_field_name_" + CharSequenceUtil.blankToDefault(excelEntity.getName(), x.getFileName()));
                        return t;
                    }).collect(Collectors.toList());
        }

        // This check runs after the fallback, so an empty column list fails here even when
        // template items were supplied.
        if (CollUtil.isEmpty(columnList)) {
            throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
        }

        this.createSheetByConfig(taskId, count, beanName, workbook, entity, columnList, null, null, templateConfigItemList);
    }

    /**
     * Passes only the user column definitions on. The other two configuration sources are null.
     */
    public void createSheetByColumnDefine(String taskId, Long count, String beanName, Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList, List<ExcelUserColumnDefineVO> columnDefineVoList) {
        this.createSheetByConfig(taskId, count, beanName, workbook, entity, columnList, columnDefineVoList, null, null);
    }


    /**
     * Call order is: look up the task, fill every sheet, write the workbook to memory, upload it,
     * then update the task. Success and failure are both recorded on the task rather than thrown.
     */
    public void createSheetByConfig(String taskId, Long count, String beanName, Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList, List<ExcelUserColumnDefineVO> columnDefineVoList, ExcelTemplateHeadVO templateHeadVO, List<ExcelTemplateConfigItemVO> templateConfigItemList) {
        if (workbook == null || entity == null) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        this.type = entity.getType();
        // XSSF sheets hold up to 200000 rows each. Other types keep the inherited maxNum.
        if (type.equals(ExcelType.XSSF)) {
            maxNum = 200000;
        }

        // A copy of the request parameters is made and set back on the entity at the start of the
        // try, so page loads use this copy.
        Map<String, String[]> requestParamMap = new HashMap<String, String[]>(entity.getRequestParamMap());
        // Both values are ceiling divisions. For count 450000, maxNum 200000 and pageSize 40000,
        // there are 3 sheets and 12 query pages. A count of 0 creates no sheets, but the empty
        // workbook is still uploaded. A null count throws on unboxing.
        long sheetPage = count % maxNum > 0 ? (count / maxNum) + 1 : (count / maxNum);
        long totalPage = count % pageSize > 0 ? (count / pageSize) + 1 : (count / pageSize);
        ByteArrayOutputStream bos = null;
        InvokeBaseRpcService baseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);

        // The task lookup sits outside the try, so a missing task throws to the caller instead of
        // being recorded as a failure.
        BackgroundFileTaskDTO exportTask = baseRpcService.getExportTask(taskId);

        if(null == exportTask) {
            throw new ELSBootException(I18nUtil.translate("", "导出任务不存在"));
        }

        try {
            log.info("开始执行{}数据查询，结果sheet共{}页，总条数:{}", entity.getTitle(), totalPage, count);
            entity.setRequestParamMap(requestParamMap);
            for (int sheetPageIndex = 1; sheetPageIndex <= sheetPage; sheetPageIndex++) {

                createSheetByConfigWithQueryData(sheetPageIndex, totalPage, beanName, workbook, entity, columnList, columnDefineVoList, templateHeadVO, templateConfigItemList);
            }
            log.info("执行{}数据查询完毕，结果sheet共{}页，总条数:{}", entity.getTitle(), totalPage, count);
            LocalDateTime time = LocalDateTime.now();
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM");
            String nowday = dtf.format(time);
            // The file is stored under exportExcelTask/<elsAccount>/<yyyy-MM>/ and named
            // <sheetName>_<epoch millis>.xlsx.
            String documentLocation = File.separator + "exportExcelTask" + File.separator + entity.getElsAccount() + File.separator + nowday + File.separator + entity.getSheetName() + "_" + System.currentTimeMillis() + ".xlsx";
            // The whole workbook is serialized in memory before the upload.
            bos = new ByteArrayOutputStream();
            workbook.write(bos);
            baseRpcService.uploadFiles(bos.toByteArray(), documentLocation, entity.getElsAccount());
            // Status "1" marks success. The stored file expires three days from now.
            exportTask.setTaskStatus("1");
            exportTask.setTaskFilePath(documentLocation);
            exportTask.setExpirationTime(DateUtil.offsetDay(new Date(), 3));
            baseRpcService.updateExportTaskById(exportTask);
        } catch (Exception e) {
            // Any failure, including the ELSBootException rethrown per sheet, ends up here. A null
            // failTimes counts as 0, so the first failure stores 1. Status "0" is recorded and
            // nothing is rethrown.
            log.error("ColumnDefineExcelTaskExportServer 导出错误:{}", e.getMessage());
            Integer failTimes = ObjectUtil.defaultIfNull(exportTask.getFailTimes(), 0);
            exportTask.setFailTimes(++failTimes);
            exportTask.setTaskStatus("0");
            exportTask.setErrorMessage(e.getMessage());
            baseRpcService.updateExportTaskById(exportTask);
        } finally {
            // Runs on both success and failure, so the styles in ExcelStyleMap are cleared after
            // every export.
            ExcelStyleMap.remove();
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Fills one sheet with up to maxNum / pageSize query pages, starting at the first page that
     * belongs to sheetPageNumber.
     */
    public void createSheetByConfigWithQueryData(int sheetPageNumber, long totalPageNumber,String beanName, Workbook workbook, ExportParams entity, List<ExcelExportClassColumnDTO> columnList, List<ExcelUserColumnDefineVO> columnDefineVoList, ExcelTemplateHeadVO templateHeadVO, List<ExcelTemplateConfigItemVO> templateConfigItemList) {

        Sheet sheet;
        try {
            // The first sheet uses the bare sheet name and later ones get "_N" appended. If
            // creation throws, for example on a name already in use, POI's default-named sheet is
            // used instead.
            sheet = workbook.createSheet(entity.getCurrentSheet() == 0 ? entity.getSheetName() : (entity.getSheetName() + "_" + entity.getCurrentSheet()));
        } catch (Exception e) {
            sheet = workbook.createSheet();
        }
        try {
            // 解析导出字段
            dataHanlder = entity.getDataHanlder();
            if (dataHanlder != null) {
                needHanlderList = Arrays.asList(dataHanlder.getNeedHandlerFields());
            }

            // The styler class is created by reflection through its Workbook constructor. Any
            // failure here is caught below and rethrown.
            this.setExcelExportStyler((IExcelExportStyler)entity.getStyle().getConstructor(Workbook.class).newInstance(workbook));
            Drawing patriarch = sheet.createDrawingPatriarch();
            List excelParams = new ArrayList<>();
            if (entity.isAddIndex()) {
                excelParams.add(indexExcelEntity(entity));
            }
            ExportFieldAnalysisParams fieldAnalysisParams = new ExportFieldAnalysisParams().setTargetTitleKey("default-key").setColumnFilterTitleMap(Maps.newHashMap());
            // targetId stays null for all three column strategies.
            String targetId = null;
            // The map is keyed by field name, and when two columns share a name the later one is
            // kept.
            Map<String, ExcelExportClassColumnDTO> classColumnList = columnList.stream().collect(Collectors.toMap(ExcelExportClassColumnDTO::getFileName, Function.identity(), (v1, v2)-> v2));
            // "head_item" and "custom" use the template head, and "item" uses the template items.
            // Any other export type, including null, falls through to the user column definitions.
            if ("head_item".equals(entity.getExportType()) || "custom".equals(entity.getExportType())) {
                // 根据模板主附表和column配置进行分析处理
                filterExcelFieldByTemplateHead(targetId, excelParams, classColumnList, templateHeadVO, fieldAnalysisParams);
            } else if ("item".equals(entity.getExportType())) {
                // 根据字段模板中字段配置进行分析处理
                filterExcelFieldByTemplateItem(targetId, excelParams, classColumnList, templateConfigItemList, fieldAnalysisParams);
            } else {
                filterExcelFieldByColumnDefine(targetId, excelParams, classColumnList, columnDefineVoList, fieldAnalysisParams);
            }

            if (CollUtil.isEmpty(excelParams)) {
                throw new ELSBootException("i18n_alert_APWFSqjWWWWWuGA_e5064083", "当前数据无可用Excel导出列");
            }
            sortExportColumn(excelParams);
            // 产生标题
            int index = 0;
            if (entity.isCreateHeadRows()) {
                // index becomes the first row after the header and title rows. titleHeight keeps
                // that value for mergeCells.
                index = this.createHeaderAndTitle(entity, sheet, workbook, excelParams);
            }
            int titleHeight = index;
            // 设置列宽
            setCellWith(excelParams, sheet);
            short rowHeight = getRowHeight(excelParams);
            this.setCurrentIndex(1);
            ExcelDataLoaderExecuteService beanLoader = SpringContextUtils.getBean(ExcelDataLoaderExecuteService.class);
            ExportDataLoaderService excelDataLoader = beanLoader.getExcelDataLoader(beanName);
            int countTime = 1;
            // With maxNum 200000 and pageSize 40000, each sheet covers 5 pages. Sheet 2 therefore
            // starts at page 6.
            int times = maxNum/ pageSize;
            int temPageNumber = times * (sheetPageNumber-1) + 1;
            // Returning here leaves the sheet with headers only. It skips merging, freezing and
            // the statistics row, and does not advance currentSheet.
            if (temPageNumber >totalPageNumber) {
                return;
            }
            log.info("分页查询{}的数据，共{}页", entity.getTitle(), totalPageNumber);
            while (countTime <= times) {

                // The entity's permission, business type, admin flag and sensitive-field context
                // is set again before every page load. optSensitiveField reads the sensitive-field
                // list that is set here.
                PermissionDataUtil.setData(entity.getPermissionData());
                BusinessTypeUtil.setBusinessType(entity.getBusinessType());
                AdminFlagUtil.setAdminFlag(entity.getAdminFlag());
                // 根据权限标识决定权限采用规则
                PermissionFlagUtil.setPermissionFlag(entity.getPermissionFlag());
                SensitiveFieldListDataUtil.setData(entity.getSensitiveFieldList());
                // Page numbers start at 1. The loader returns a JSON array string, which is parsed
                // into one JSONObject per row.
                String dataListStr = excelDataLoader.loadData(temPageNumber, pageSize,  entity.getEntity(), entity.getRequestParamMap());
                List<JSONObject> dataList = JSONArray.parseArray(dataListStr, JSONObject.class);
                // An empty page ends the sheet early, with the same skipped steps as the return
                // above.
                if (CollUtil.isEmpty(dataList)){
                    log.warn("分页查询{}的数据，第{}页，查询数据为空", entity.getTitle(), temPageNumber);
                    return;
                }
                // 处理敏感字段
                for (Iterator<JSONObject> its = dataList.iterator(); its.hasNext(); ) {
                    JSONObject t = its.next();
                    optSensitiveField(t);
                    // 创建内容
                    index+= createCells(patriarch, index, t, excelParams, sheet, workbook, rowHeight);
                }
                // The loop stops after this sheet's share of pages, or once the last page of the
                // whole export has been read.
                countTime+=1;
                temPageNumber+=1;

                if (temPageNumber >totalPageNumber) {
                    break;
                }
            }
            mergeCells(sheet, excelParams, titleHeight);
            if (entity.getFreezeCol() != 0) {
                sheet.createFreezePane(entity.getFreezeCol(), 0, entity.getFreezeCol(), 0);
            }
            addStatisticsRow(this.getExcelExportStyler().getStyles(true, null), sheet, entity);
            // Incrementing currentSheet gives the next sheet its "_N" suffix.
            entity.setCurrentSheet(entity.getCurrentSheet() + 1);
        } catch (Exception e) {
            // Every failure is logged with its stack trace and wrapped in ELSBootException.
            // createSheetByConfig then records it on the task.
            LOGGER.error(e.getMessage(), e);
            throw new ELSBootException(e.getMessage());
        }
    }

    /**
     * 敏感字段处理
     * @param obj
     */
    private void optSensitiveField(JSONObject obj) {

        // Fields with code "id" are never masked. Type "2" keeps the first 3 characters and type
        // "3" keeps the first 3 and last 4. Any other type, including null, puts "*" in the field
        // even when the row had no such field. A null value becomes "". An exception stops masking
        // the remaining fields of that row and is only logged.
        if (SensitiveFieldListDataUtil.getData() != null) {
            try {
                for (PermissionSensitiveFieldDTO field : SensitiveFieldListDataUtil.getData()) {
                    String fieldCode = field.getFieldCode();
                    if ("id".equals(fieldCode)) {
                        continue;
                    }
                    String repalceType = field.getReplaceType();
                    // 取出字段的值
                    String fieldValue = obj.getString(fieldCode);
                    if("2".equals(repalceType)){
                        // 只保留前3位
                        obj.put(fieldCode, encrypt2(fieldValue));
                    } else if("3".equals(repalceType)) {
                        // 只保留前3位和后4位
                        obj.put(fieldCode, encrypt(fieldValue));
                    } else {
                        // 全部*显示
                        obj.put(fieldCode, "*");
                    }
                }
            } catch (Exception e) {
                log.error("optSensitiveField_failed:", e);
            }
        }
    }

    /**
     * 1.只保留前3位后四位：当传入数据超过7位才起作用，保留传入数据的前3位，后四位，其他位*代替
     * @param terget
     * @return
     */
    private String encrypt(String terget) {
        // Null or blank input returns "".
        if (StrUtil.isBlank(terget)) {
            return "";
        }
        // Each non-whitespace character with three non-whitespace characters directly before it
        // and four after it becomes "*". For example, "13812345678" becomes "138****5678". Strings
        // of 7 or fewer characters are unchanged.
        terget = terget.replaceAll("(?<=\\S{3})\\S(?=\\S{4})","*");
        return terget;
    }

    /**
     * 2.只保留前3位：当传入数据超过3位才起作用，保留传入数据的前3位，其他位*代替
     * @param terget
     * @return
     */
    private String encrypt2(String terget) {
        // Null or blank input returns "".
        if (StrUtil.isBlank(terget)) {
            return "";
        }
        // Every non-whitespace character that follows three non-whitespace characters becomes "*".
        // For example, "abcdef" becomes "abc***", and a 3-character value is unchanged.
        terget = terget.replaceAll("(?<=\\S{3})\\S","*");
        return terget;
    }
}
