package com.selbelor.common.excel.poi.excel.entity.sax;

import com.selbelor.common.excel.poi.excel.entity.enmus.CellValueType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Sax 读取的单元格
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SaxReadCellEntity {

    /**
     * 值类型
     */
    private CellValueType cellType;

    /**
     * 值
     */
    private Object value;
}
