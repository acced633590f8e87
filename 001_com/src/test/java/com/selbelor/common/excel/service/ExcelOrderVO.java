/*
 * Export row type of the Excel tests, with Lombok @Data accessors. The @Excel fields are ordered
 * by orderNum, and orderStatus carries the excelOrderStatus dictionary the fixture seeds. amount
 * is the totalled column, and lines holds the item rows used by the grouped template export.
 */
package com.selbelor.common.excel.service;

import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollection;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/** Test business module: the export VO, with a dictionary field and a collection of lines. */
@Data
public class ExcelOrderVO {
    private String id;
    private String elsAccount;
    @Excel(name = "订单号", orderNum = "1")
    private String orderNumber;
    @Dict(dicCode = "excelOrderStatus")
    @Excel(name = "状态", orderNum = "2")
    private String orderStatus;
    @Excel(name = "电话", orderNum = "3")
    private String phone;
    @Excel(name = "金额", orderNum = "4", type = 4, isStatistics = true)
    private BigDecimal amount;
    @Excel(name = "日期", orderNum = "5", format = "yyyy-MM-dd")
    private Date orderDate;
    /**
     * Collection id "lines" matches the group_code of the template group that the template test
     * inserts.
     */
    @ExcelCollection(id = "lines", name = "明细")
    private List<Line> lines;

    @Data
    public static class Line {
        @Excel(name = "物料", orderNum = "1")
        private String material;
        @Excel(name = "数量", orderNum = "2", type = 4)
        private BigDecimal quantity;
    }
}
