/*
 * Serves GET /excelOrder/exportXls by handing the request and its query parameters to
 * BaseController's exportXls, with ExcelOrderExportService as the class that supplies the rows.
 * OrderService is the mybatis-plus service over ExcelOrderMapper that BaseController is typed
 * with.
 */
package com.selbelor.common.excel.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.common.excel.mapper.ExcelOrderMapper;
import com.selbelor.common.system.base.controller.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/** Test business module: the order controller with its export endpoint. */
@RestController
@RequestMapping("/excelOrder")
public class ExcelOrderController extends BaseController<ExcelOrder, ExcelOrderController.OrderService> {

    /**
     * A nested Spring bean so it can serve as the controller's service type argument.
     */
    @Service
    public static class OrderService extends ServiceImpl<ExcelOrderMapper, ExcelOrder> {
    }

    @GetMapping("/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, @RequestParam Map<String, Object> params) {
        return super.exportXls(request, params, ExcelOrderExportService.class);
    }
}
