package com.selbelor.common.excel.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.selbelor.common.excel.service.ExcelOrder;

/** Test business module: mapper of the order table the Excel tests export. */
public interface ExcelOrderMapper extends BaseMapper<ExcelOrder> {
}
