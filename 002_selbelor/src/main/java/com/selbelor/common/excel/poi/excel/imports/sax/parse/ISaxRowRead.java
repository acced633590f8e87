/*
 * Callback for reading sheet rows: parse receives one row's index and cells, and getList returns
 * the results gathered so far.
 */
package com.selbelor.common.excel.poi.excel.imports.sax.parse;

import com.selbelor.common.excel.poi.excel.entity.sax.SaxReadCellEntity;

import java.util.List;

/**
 * 行读取了
 *
 */
public interface ISaxRowRead {

    /**
     * 返回数据
     */
    <T> List<T> getList();

    public void parse(int index, List<SaxReadCellEntity> cells);
}
