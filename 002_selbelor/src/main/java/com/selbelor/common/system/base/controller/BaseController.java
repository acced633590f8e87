/*
 * Generic base for controllers over an entity type T and its MyBatis-Plus service S, which is
 * injected into the service field for subclasses to use. It gives subclasses shared helpers: a
 * translated success result, the tenant id from TenantContext, the logged-in user from SysUtil,
 * and Excel export handed to ExcelReportService.
 */
package com.selbelor.common.system.base.controller;

import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.excel.service.BaseExportService;
import com.selbelor.common.excel.service.ExcelReportService;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.servlet.ModelAndView;

/**
 * controller基础类方法，封装控制层通用方法，例如导出，用户信息获取，国际化转化，返回参数适配
 */
public class BaseController<T, S extends IService<T>> {
    private static final Logger log = LoggerFactory.getLogger(BaseController.class);

    @Autowired
    protected S service;
    /**
     * Request parameter names for paging and their defaults, kept as strings so they can be used
     * directly as lookup keys and default values.
     */
    protected final String PAGE_NO = "pageNo";
    protected final String PAGE_SIZE = "pageSize";
    protected final String DEFAULT_PAGE_NO = "1";
    protected final String DEFAULT_PAGE_SIZE = "10";

    @Autowired
    @Lazy
    private ExcelReportService excelReportService;

    /**
     * 获取id属性值
     * @param t
     * @return
     */
    private String getId(T t) {
        // Reads the id property by reflection, so T needs an id getter; a missing property or a
        // null id (toString on null) lands in the catch, which logs and returns null.
        try {
            return PropertyUtils.getProperty(t, "id").toString();
        } catch (Exception e) {
            log.error("BaseController getId:{}", e.getMessage());
        }
        return null;
    }

    /**
     * 基础请求返回类，返回操作成功结果
     * @param operateType 操作类型
     */
    protected Result<?> commonSuccessResult(int operateType) {
        return Result.ok(I18nUtil.translate("i18n_alert_tkLR_2f0866fe", "操作成功"));
    }

    /**
     * 获取租户id
     * @return
     */
    protected String getTenantId() {
        return TenantContext.getTenant();
    }

    /**
     * 获取当前用户
     * @return LoginUser
     */
    protected LoginUser getCurrentUser() {
        return SysUtil.getLoginUser();
    }



    /**
     * 导出excel,通过实现类完成,注意多租户问题
     * @param request
     * @param params 查询参数
     * @param clazz 导出数据封装实现类
     * @return
     */
    protected ModelAndView exportXls(HttpServletRequest request, Map<String, Object> params, Class<? extends BaseExportService> clazz) {
        return excelReportService.exportXls(request, params, clazz);
    }
}
