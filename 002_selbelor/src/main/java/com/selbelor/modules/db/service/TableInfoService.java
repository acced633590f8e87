/*
 * Spring service that forwards each table-metadata request to TableInfoMapper and returns its
 * result unchanged. Its only own logic is replacing a null name filter with "" and turning a
 * 1-based page number into a row offset. A paged lookup runs two queries with the same filter: a
 * count for the total, then the rows of one page.
 */
package com.selbelor.modules.db.service;

import cn.hutool.core.util.StrUtil;

import com.selbelor.api.dto.PageData;
import com.selbelor.api.dto.TableFieldDto;
import com.selbelor.api.dto.TableIndexDto;
import com.selbelor.api.dto.TableInfoDto;
import com.selbelor.modules.db.mapper.TableInfoMapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under this explicit bean name, so lookups by name must use "tableInfoServiceImpl".
 */
@Service("tableInfoServiceImpl")
public class TableInfoService  {
    private static final Logger log = LoggerFactory.getLogger(TableInfoService.class);

    @Autowired
    private TableInfoMapper tableInfoMapper;

    /**
     * 查询所有表信息
     */
    public List<TableInfoDto> queryTableInfo() {
        return tableInfoMapper.listAllTables();
    }

    public List<TableInfoDto> queryTableInfo(String name) {
        // Passed through unchanged; unlike the paged overload, a null name is not replaced, so it
        // matches no tables.
        return tableInfoMapper.listTables(name);
    }

    /**
     * 根据表名查询表信息（分页）
     */
    public PageData<TableInfoDto> queryTableInfo(int page, int limit, String tableName) {
        // Replacing null with "" turns the filter into like '%%', which lists every table instead
        // of none.
        tableName = StrUtil.nullToDefault(tableName, "");
        // The total counts every match across all pages; with page 3 and limit 10, the next query
        // skips 20 rows and returns at most 10.
        long total = tableInfoMapper.tableTotalByTableName(tableName);
        // 页码转换为记录偏移量
        List<TableInfoDto> tableInfoBoList = tableInfoMapper.listTablesByTableName((page - 1) * limit, limit, tableName);
        return new PageData<>(tableInfoBoList, total);
    }

    /**
     * 根据表名列表，查询字段信息
     *
     */
    public List<TableFieldDto> queryTableColumns(List<String> tableNameList) {

        return tableInfoMapper.queryTableColumnList(tableNameList);
    }

    /**
     * 查询表下的字段信息
     *
     */
    public List<TableFieldDto> queryTableField(String tableName, String columnName) {
        // A null column filter becomes "" so that all columns of the table are returned.
        columnName = StrUtil.nullToDefault(columnName, "");
        return tableInfoMapper.queryTableColumn(tableName, columnName);
    }

    public TableInfoDto queryTable(String tableName) {
        return tableInfoMapper.queryTable(tableName);
    }

    public List<TableFieldDto> queryTableColumns(String tableName) {
        return tableInfoMapper.queryTableColumns(tableName);
    }

    public List<TableInfoDto> queryTableList(List<String> tableNameList){
        return tableInfoMapper.queryTableList(tableNameList);
    }

    /**
     * 执行修改字段的更新语句
     *
     */
    public void runModifyColumnSql(String sql) {
        // The mapper places the string verbatim into the statement with no parameter binding, so
        // it must be one complete SQL statement.
        tableInfoMapper.runModifyColumnSql(sql);
    }

    /**
     * 查看表索引
     */
    public List<TableIndexDto> showTableIndex(String tableName){
        return tableInfoMapper.showTableIndex(tableName);
    }

}
