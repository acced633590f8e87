/*
 * Supplies excel_order rows for export in two ways. queryExportData and queryExportDataCount run a
 * QueryWrapper built by the caller, while loadData fetches one page through builderWrapper and
 * returns it as JSON text. Both paths convert each order with toVO, which copies its fields by a
 * JSON round trip and attaches two generated lines.
 */
package com.selbelor.common.excel.service;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.selbelor.common.excel.mapper.ExcelOrderMapper;
import com.selbelor.modules.base.api.service.ExportDataLoaderService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Test business module: export service of the orders, also the loader bean of the background export
 * (it names itself in getBeanName).
 */
@Service(ExcelOrderExportService.BEAN)
public class ExcelOrderExportService extends BaseExportService<ExcelOrder, ExcelOrderVO, ExcelOrder> implements ExportDataLoaderService {

    public static final String BEAN = "excelOrderExportService";

    @Resource
    private ExcelOrderMapper mapper;

    @Override
    public List<ExcelOrderVO> queryExportData(QueryWrapper<ExcelOrder> queryWrapper, ExcelOrder param, Map<String, String[]> requestMap) {
        // Sorting by order number ascending gives the export a fixed row order.
        return mapper.selectList(queryWrapper.orderByAsc("order_number")).stream().map(ExcelOrderExportService::toVO).collect(Collectors.toList());
    }

    @Override
    public long queryExportDataCount(QueryWrapper<ExcelOrder> queryWrapper, ExcelOrder param, Map<String, String[]> requestMap) {
        // The count uses the same wrapper before any sorting is added.
        return mapper.selectCount(queryWrapper);
    }

    @Override
    public String getBusinessType() {
        return "excelOrder";
    }

    @Override
    public String getBeanName() {
        return BEAN;
    }

    @Override
    public String loadData(int pageNo, int pageSize, Map<String, Object> entity, Map<String, String[]> requestParamMap) {
        // A request carrying an excelfail parameter makes every page load throw before any query
        // runs.
        if (requestParamMap.containsKey("excelfail")) {
            throw new IllegalStateException("order store unavailable");
        }
        // builderWrapper returns the page as JSON text, which is parsed back into ExcelOrder
        // objects.
        List<ExcelOrder> page = JSON.parseArray(builderWrapper(entity, requestParamMap, pageNo, pageSize, mapper), ExcelOrder.class);
        return JSON.toJSONString(page.stream().map(ExcelOrderExportService::toVO).collect(Collectors.toList()));
    }

    /** each order has two lines, as a line table would give */
    static ExcelOrderVO toVO(ExcelOrder order) {
        // The JSON round trip copies each field of the order into the same-named field of the VO.
        ExcelOrderVO vo = JSON.parseObject(JSON.toJSONString(order), ExcelOrderVO.class);
        List<ExcelOrderVO.Line> lines = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ExcelOrderVO.Line line = new ExcelOrderVO.Line();
            // For example, order PO1 gets lines PO1-1 with quantity 1 and PO1-2 with quantity 2.
            line.setMaterial(order.getOrderNumber() + "-" + i);
            line.setQuantity(BigDecimal.valueOf(i));
            lines.add(line);
        }
        vo.setLines(lines);
        return vo;
    }
}
