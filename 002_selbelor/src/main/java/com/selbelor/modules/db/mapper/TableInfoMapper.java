/*
 * Reads table, column and index metadata of the connection's current schema from
 * information_schema through MyBatis, and runs a statement handed in by the caller. Each annotated
 * query limits table_schema to database(), so results follow whichever schema the connection uses.
 * Name filters wrap the value in '%' on both ends, so an empty string matches every table or
 * column. The paged list, its count and the unpaged list share one filter, which keeps totals
 * consistent with pages.
 */
package com.selbelor.modules.db.mapper;

import com.selbelor.api.dto.TableFieldDto;
import com.selbelor.api.dto.TableIndexDto;
import com.selbelor.api.dto.TableInfoDto;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 表信息查询
 */
@Mapper
public interface TableInfoMapper {

    /**
     * start is a row offset and size a row count for MySQL's limit; for example, start 20 and size
     * 10 return the 21st to 30th matching rows.
     */
    @Select("select * from information_schema.tables  where table_schema = (select database()) and table_name like concat('%',#{tableName},'%') limit #{start},#{size}")
    List<TableInfoDto> listTablesByTableName(@Param("start") Integer start,
                                             @Param("size") Integer size, @Param("tableName") String tableName);

    /**
     * 所有表
     */
    @Select("select * from information_schema.tables  where table_schema = (select database()) ")
    List<TableInfoDto> listAllTables();

    @Select("select * from information_schema.tables  where table_schema = (select database()) and table_name like concat('%',#{tableName},'%') ")
    List<TableInfoDto> listTables(@Param("tableName") String tableName);

    /**
     * Columns come back in their definition order. A null columnName makes concat yield null in
     * MySQL, so the like filter then matches nothing; callers pass "" to get every column.
     */
    @Select("select * from information_schema.columns where table_schema = (select database()) and table_name = #{tableName} and column_name like concat('%',#{columnName},'%') order by ordinal_position asc")
    List<TableFieldDto> queryTableColumn(@Param("tableName") String tableName, @Param("columnName") String columnName);

    /**
     * Uses the same schema and name filter as listTablesByTableName, so the count is the total
     * that the pages of that query add up to.
     */
    @Select("select count(1) from information_schema.tables where table_schema = (select database()) and table_name like concat('%',#{tableName},'%') ")
    long tableTotalByTableName(@Param("tableName") String tableName);

    @Select("select count(1) from information_schema.tables where table_schema = (select database()) ")
    long tableTotal();

    /**
     * Exact name match within the current schema, which holds at most one table of a given name,
     * so this returns that row or null.
     */
    @Select("select * from information_schema.tables where table_schema = (select database()) and table_name = #{tableName}")
    TableInfoDto queryTable(@Param("tableName") String tableName);

    /**
     * The foreach expands the list into a bound parameter list, so two names give "in (?, ?)".
     */
    @Select("<script> select * from information_schema.tables where table_schema = (select database()) " +
            "and table_name in " +
            "<foreach collection='tableNameList' item='tableName' open='(' separator=',' close=')'> #{tableName} </foreach> " +
            "</script> ")
    List<TableInfoDto> queryTableList(@Param("tableNameList") List<String> tableNameList);

    /**
     * 根据表名查询数据表的字段信息
     */
    List<TableFieldDto> queryTableColumns(@Param("tableName") String tableName);

    List<TableFieldDto> queryTableColumnList(@Param("tableNameList") Collection<String> tableNameList);

    /**
     * 执行更新字段的SQL
     */
    @Insert("${modifySql}")
    void runModifyColumnSql(@Param("modifySql") String modifySql);

    /**
     * 查看表索引
     */
    List<TableIndexDto> showTableIndex(@Param("tableName") String tableName);

}
