package com.selbelor.common.excel.service;

import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/** Test business module: the order entity (table excel_order, made by the tests). */
@Data
@TableName("excel_order")
public class ExcelOrder {
    private String id;
    private String elsAccount;
    private String orderNumber;
    private String orderStatus;
    private String phone;
    private BigDecimal amount;
    private Date orderDate;
}
