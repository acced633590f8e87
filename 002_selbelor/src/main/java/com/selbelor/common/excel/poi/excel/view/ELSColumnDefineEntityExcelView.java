/*
 * Exports spreadsheet data in two ways: as a Spring MVC download view, or as a background task. In
 * the synchronous path, renderMergedOutputModel reads params, data and fileName from the model and
 * builds a workbook through ColumnDefineExcelExportUtil. It picks the extension and content type
 * from the workbook's class, then streams the workbook as an attachment. In the background path,
 * runTask puts the exporter's tenant, language and user on the current thread and runs the task
 * export. Whether the task succeeds or fails, runTask then clears all eight thread-bound contexts.
 */
package com.selbelor.common.excel.poi.excel.view;

import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.poi.excel.ColumnDefineExcelExportUtil;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

/**
 * 按列定义/模板导出的 Excel 视图: 同步导出时把工作簿作为附件写出, 异步导出时在后台执行导出任务.
 * <p>
 * 模型: fileName 文件名(不含扩展名), params {@link ExportParams}, data 数据 List&lt;JSONObject&gt;
 */
public class ELSColumnDefineEntityExcelView extends AbstractView {

    private static final Logger LOGGER = LoggerFactory.getLogger(ELSColumnDefineEntityExcelView.class);

    private static final String CONTENT_TYPE_XLS = "application/vnd.ms-excel";

    private static final String CONTENT_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * The xlsx type is only the default; renderMergedOutputModel sets the real type on each
     * response once it knows the workbook's class.
     */
    public ELSColumnDefineEntityExcelView() {
        setContentType(CONTENT_TYPE_XLSX);
    }

    @Override
    protected boolean generatesDownloadContent() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        // params is required: it is passed to the exporter, and its sheet name is read whenever
        // the model has no fileName.
        ExportParams params = (ExportParams) model.get("params");
        List<JSONObject> data = (List<JSONObject>) model.get("data");
        // A missing data list becomes an empty one, so the exporter always gets a list.
        if (data == null) {
            data = new ArrayList<>();
        }
        // The name falls back from the model's fileName to the sheet name, then to "export". For
        // example, no fileName and a blank sheet name give "export.xlsx".
        String fileName = model.get("fileName") == null ? "" : String.valueOf(model.get("fileName"));
        if (CharSequenceUtil.isEmpty(fileName)) {
            fileName = CharSequenceUtil.blankToDefault(params.getSheetName(), "export");
        }

        Workbook workbook = ColumnDefineExcelExportUtil.exportExcelByColumnDefineOrTemplate(params, data);
        try {
            // Only the binary HSSF workbook is written as .xls; every other workbook class (XSSF,
            // SXSSF) is named and typed as .xlsx.
            boolean xls = workbook instanceof HSSFWorkbook;
            // URLEncoder encodes a space as "+", which is not read back as a space in a header
            // filename, so it is replaced with %20. For example, "my report" becomes
            // "my%20report.xlsx".
            String encoded = URLEncoder.encode(fileName + (xls ? ".xls" : ".xlsx"), StandardCharsets.UTF_8.name())
                    .replace("+", "%20");
            response.setContentType(xls ? CONTENT_TYPE_XLS : CONTENT_TYPE_XLSX);
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            // The same percent-encoded name is sent both as plain filename and as the UTF-8
            // filename* form.
            response.setHeader("Content-Disposition", "attachment;filename=" + encoded + ";filename*=UTF-8''" + encoded);
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } finally {
            // A streaming SXSSF workbook keeps rows in temporary files that only dispose deletes.
            // Running this in finally cleans them up even when writing fails.
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
            workbook.close();
        }
    }

    /**
     * 后台导出任务: 在当前(线程池)线程上恢复租户、语言和登录用户后导出并上传, 结束时清理线程上下文
     *
     * @param exportParams 导出参数
     * @param taskId       导出任务id
     * @param count        数据总数
     * @param elsAccount   导出人账号
     */
    public void runTask(ExportParams exportParams, String taskId, Long count, String elsAccount) {
        // Runs on a pooled thread, so the request's thread-bound state is not present here. The
        // tenant is set from the exporter's account before the export starts.
        try {
            TenantContext.setTenant(elsAccount);
            if (CharSequenceUtil.isNotEmpty(exportParams.getLanguage())) {
                I18nUtil.setCurrentLanguage(exportParams.getLanguage());
            }
            // Language and user are each optional; when one is absent, that context is left as the
            // thread already had it.
            if (exportParams.getCurrentUser() != null) {
                LoginUserContext.setUser(exportParams.getCurrentUser());
            }
            ColumnDefineExcelExportUtil.exportExcelByColumnDefineOrTemplateOnTask(taskId, count, exportParams);
        } catch (Exception e) {
            // The failure is logged with the task id and then swallowed, so nothing propagates to
            // the thread that runs the task.
            LOGGER.error("export task {} failed: {}", taskId, e.getMessage(), e);
        } finally {
            // All eight contexts are cleared, including several that this method never sets. This
            // keeps state left on the reused pool thread from leaking into its next task.
            TenantContext.clear();
            I18nUtil.clear();
            LoginUserContext.clear();
            PermissionDataUtil.clear();
            BusinessTypeUtil.clear();
            AdminFlagUtil.clear();
            PermissionFlagUtil.clear();
            SensitiveFieldListDataUtil.clear();
        }
    }
}
