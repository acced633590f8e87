/*
 * Builds an Excel export for a web request. It picks the column layout from the exportType
 * parameter: a template head, template config items, a custom head built by the export bean, or
 * the user's column definition (or import-template config). The export bean named by clazz is
 * called through exportXlsParam with the query object and layout parameters, and returns rows, a
 * count and an optional task id. Without a task id the rows go straight into a ModelAndView
 * rendered by ELSColumnDefineEntityExcelView. With a task id the export runs on srmPoolExecutor,
 * and the request ends by throwing ELSExcelExportException.
 */
package com.selbelor.common.excel.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.ExcelExportDTO;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.view.ELSColumnDefineEntityExcelView;
import com.selbelor.common.excel.service.BaseExportService;
import com.selbelor.common.excel.service.ExcelExportRpcService;
import com.selbelor.common.excel.service.ExcelReportService;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.exception.ELSExcelExportException;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.trace.TraceIdHolder;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.base.api.dto.ExcelDetailDTO;
import com.selbelor.modules.base.api.enumerate.PurchaseReportParamEnum;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.ModelAndView;

@Service
public class ExcelReportServiceImpl implements ExcelReportService {

    @Resource
    private InvokeBaseRpcService invokeBaseRpcService;
    @Resource(name = "srmPoolExecutor")
    public ThreadPoolExecutor srmPoolExecutor;

    @Override
    public ModelAndView exportXls(HttpServletRequest request, Map<String, Object> object, Class<? extends BaseExportService> clazz) {
        // Permission data, sensitive fields and flags are copied here on the request thread so
        // that the asynchronous export task can be given them later.
        List<PermissionDataDTO> permissionDataList = Lists.newArrayList();
        if( null != PermissionDataUtil.getData()){
            permissionDataList = Lists.newArrayList(PermissionDataUtil.getData());
        }
        List<PermissionSensitiveFieldDTO> sensitiveFieldDTOList = Lists.newArrayList();
        if( null != SensitiveFieldListDataUtil.getData()){
            sensitiveFieldDTOList = Lists.newArrayList(SensitiveFieldListDataUtil.getData());
        }
        String permissionFlag = PermissionFlagUtil.getPermissionFlag();
        String businessType = BusinessTypeUtil.getBusinessType();

        String fileName = request.getParameter("fileName");
        String exportType = request.getParameter("exportType");
        LoginUser sysUser = SysUtil.getLoginUser();
        Map<String, Object> hashMap = new HashMap<>();
        ExportParams exportParams = new ExportParams();
        // Resolves the Spring bean of the given class; clazz extends BaseExportService, and the
        // result is used as an ExcelExportRpcService.
        ExcelExportRpcService excelExportRpcService = SpringContextUtils.getBean(clazz);

        // A "head_item" export requires templateId and fails with a translated error when it is
        // empty.
        if("head_item".equals(exportType)){
            String templateId = request.getParameter("templateId");
            if(StrUtil.isEmpty(templateId)){
                throw new ELSBootException(I18nUtil.translate("i18n_alert_VERESIr_26e1f97d", "请配置业务模板"));
            }
            ExcelTemplateHeadVO templateHeadVO = invokeBaseRpcService.selectVoById(templateId);
            exportParams.setTemplateHeadVO(templateHeadVO);
        }else if("item".equals(exportType)){
            String numberVersion = request.getParameter("templateNumberVersion");
            String itemGroupCode = request.getParameter("itemGroupCode");
            List<ExcelTemplateConfigItemVO> templateConfigItems = Lists.newArrayList();
            // Config items are looked up for the current tenant first. If none are found,
            // TenantContext is switched to the fixed account the code names for a second query and
            // then set back. Without both parameters the list stays empty.
            if(CharSequenceUtil.isNotEmpty(numberVersion) && CharSequenceUtil.isNotEmpty(itemGroupCode)){
                String currentAccount = TenantContext.getTenant();
                templateConfigItems = invokeBaseRpcService.selectNumberVersionAndCode(numberVersion, itemGroupCode, TenantContext.getTenant());
                if(CollUtil.isEmpty(templateConfigItems)){
                    TenantContext.setTenant("100000");
                    templateConfigItems = invokeBaseRpcService.selectNumberVersionAndCode(numberVersion, itemGroupCode, "100000");
                    TenantContext.setTenant(currentAccount);
                }
            }
            // Converts the RPC result into a list of ExcelTemplateConfigItemVO.
            List<ExcelTemplateConfigItemVO> configItemVOS = Convert.toList(ExcelTemplateConfigItemVO.class, templateConfigItems);
            exportParams.setTemplateConfigItemList(configItemVOS);
        }else if("custom".equals(exportType)){
            // Only this branch calls buildTemplateHeadVO, so export beans that do not override it
            // fail here.
            ExcelTemplateHeadVO excelTemplateHeadVO = excelExportRpcService.buildTemplateHeadVO(object);
            exportParams.setTemplateHeadVO(excelTemplateHeadVO);
        }else{
            // Any other exportType, including none, uses a column definition keyed by
            // defineColumnCode.
            String defineColumnCode = request.getParameter("defineColumnCode");
            String exportByImportExcelCode="0";
            // Any failure reading the company setting leaves the code at "0", so the
            // import-template path is skipped.
            try {
                 exportByImportExcelCode = SysUtil.getLoginUser().getCompanySet().getString("exportByImport");
            }catch (Exception e){
                // 不报错
            }
            boolean flag = true;
            //如果使用根据导入模板 导出逻辑 if 进去
            if("1".equals(exportByImportExcelCode)){
                List<ExcelDetailDTO> excelConfigList = invokeBaseRpcService.loadExcelConfig(defineColumnCode);
                // flag is true when no import config exists, so the user column definition is used
                // instead.
                flag = CollUtil.isEmpty(excelConfigList);
                if(!flag){
                    List<ExcelUserColumnDefineVO> columnDefineVOList = excelConfigList.stream().map(e->{
                        ExcelUserColumnDefineVO vo = new ExcelUserColumnDefineVO();
                        vo.setColumnCode(e.getColumnCode());
                        vo.setColumnName(e.getColumnName());
                        vo.setColumnLabel(e.getColumnName());
                        vo.setFieldType(e.getDataType());
                        vo.setColumnNameI18nKey("");
                        vo.setHidden(0);
                        // For "dict" columns the data format holds the dictionary code; every
                        // other type keeps it as a display format.
                        if("dict".equals(e.getDataType())){
                            vo.setDictCode(e.getDataFormat());
                        }else {
                            vo.setDataFormat(e.getDataFormat());
                        }
                        return vo;
                    }).collect(Collectors.toList());
                    exportParams.setColumnDefineVoList(columnDefineVOList);
                    exportParams.setExportByImportTemplate(true);
                }
            }
            if(flag){
                List<ExcelUserColumnDefineVO> userColumnDefine = invokeBaseRpcService.getUserColumnDefine(sysUser.getId(), defineColumnCode);
                // Hidden columns are removed before the emptiness check, so a definition where
                // every column is hidden also raises "no columns to show".
                filterColumnDefine(userColumnDefine);
                if(CollUtil.isEmpty(userColumnDefine)) throw new ELSBootException(I18nUtil.translate("i18n_alert_SqXKACc_a66018d7","无可展示列内容"));
                exportParams.setColumnDefineVoList(userColumnDefine);
            }

        }
        ELSColumnDefineEntityExcelView view = new ELSColumnDefineEntityExcelView();
        hashMap.put(PurchaseReportParamEnum.ENTITY.getValue(), object);
        // 拼接扩展参数
        exportParams.setTitle(fileName + I18nUtil.translate("i18n_alert_sB_c7a63", "报表"));
        exportParams.setSecondTitle(I18nUtil.translate("i18n_alert_uGL_16388fc", "导出人") + ":" + sysUser.getRealname());
        exportParams.setSheetName(fileName);
        exportParams.setExportType(exportType);
        exportParams.setLanguage(I18nUtil.getCurrentLanguage());
        exportParams.setElsAccount(TenantContext.getTenant());
        // 参数重新转换
        JSONObject exportParamMap = new JSONObject();
        exportParamMap.put("title", exportParams.getTitle());
        exportParamMap.put("secondTitle", exportParams.getSecondTitle());
        exportParamMap.put("sheetName", exportParams.getSheetName());
        exportParamMap.put("exportType", exportParams.getExportType());
        exportParamMap.put("language", exportParams.getLanguage());
        exportParamMap.put("templateConfigItemList", exportParams.getTemplateConfigItemList());
        exportParamMap.put("templateHeadVO", exportParams.getTemplateHeadVO());
        exportParamMap.put("columnDefineVoList", exportParams.getColumnDefineVoList());
        exportParamMap.put("exportByImportTemplate", exportParams.getExportByImportTemplate());
        exportParams.setTraceId(TraceIdHolder.get());
        exportParams.setEntity(hashMap);
        hashMap.put("exportParams", exportParamMap);
        // The export bean returns the column list, the rows as a JSON string, a total count and,
        // for large exports, a task id.
        ExcelExportDTO excelExportDTO = excelExportRpcService.exportXlsParam(hashMap, request.getParameterMap());
        exportParams.setClassColumnList(excelExportDTO.getColumnList());
        List<JSONObject> dataList = JSONArray.parseArray(excelExportDTO.getDataJson(), JSONObject.class);
        // The second title is rebuilt to add the total, giving text such as
        // "<exporter>:<name>||合计:250", where 250 is the count.
        String title = I18nUtil.translate("i18n_alert_uGL_16388fc", "导出人") + ":"
                + sysUser.getRealname() + "||合计:" + excelExportDTO.getCount();
        exportParams.setSecondTitle(title);
        // A non-empty task id switches to the asynchronous path. Here elsAccount becomes the
        // user's account rather than the tenant, and the request parameters are copied into a new
        // HashMap.
        if(CharSequenceUtil.isNotEmpty(excelExportDTO.getTaskId())){
            exportParams.setElsAccount(sysUser.getElsAccount());
            exportParams.setRequestParamMap(new HashMap<>(request.getParameterMap()));
            exportParams.setBeanName(excelExportDTO.getBeanName());
            exportParams.setCurrentUser(SysUtil.getLoginUser());
            exportParams.setPermissionFlag(permissionFlag);
            exportParams.setBusinessType(businessType);
            exportParams.setAdminFlag(AdminFlagUtil.getAdminFlag());
            exportParams.setPermissionData(permissionDataList);
            exportParams.setSensitiveFieldList(sensitiveFieldDTOList);
            // Request attributes are captured on the request thread, reinstalled on the pool
            // thread before the task runs and reset after it.
            RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
            srmPoolExecutor.execute(() -> {
                RequestContextHolder.setRequestAttributes(requestAttributes);
                try {
                    // runTask receives the params prepared above, the task id, the total count and
                    // the user's account.
                    view.runTask(exportParams, excelExportDTO.getTaskId(), excelExportDTO.getCount(), sysUser.getElsAccount());
                } finally {
                    RequestContextHolder.resetRequestAttributes();
                }
            });
            // Ends the request by throwing with the task id instead of returning a view, so
            // nothing is rendered on this thread.
            throw new ELSExcelExportException(excelExportDTO.getTaskId());
        }
        // Synchronous path: the view reads fileName, params and data from the model.
        ModelAndView mv = new ModelAndView(view);
        mv.addObject("fileName", fileName);
        mv.addObject("params", exportParams);
        mv.addObject("data", dataList);
        return mv;
    }

    /**
     * Walks the list from the end so removing by index does not shift items not yet checked. For
     * example, hidden values [0,1,null,2] keep the items with 0 and null.
     */
    private void filterColumnDefine(List<ExcelUserColumnDefineVO> userColumnDefine) {
        for(int i = userColumnDefine.size()-1; i >= 0; i--){
            ExcelUserColumnDefineVO vo = userColumnDefine.get(i);
            if(vo.getHidden() != null && vo.getHidden() != 0){
                userColumnDefine.remove(i);
            }
        }
    }
}
