/*
 * Holds MyBatis SQL strings that read MySQL information_schema, each limited to the current schema
 * through select database() and bound through #{} parameters. Name filters use like
 * concat('%',name,'%'), a substring match. The paged query's limit #{start},#{size} treats start
 * as a row offset, so start 20 with size 10 returns rows 21 to 30. The name-list query is a script
 * whose foreach builds an in clause from tableNameList.
 */
package com.selbelor.modules.db.constant;

public class SqlConstant {

    /**
     * Interface fields are implicitly public static final, so these strings are compile-time
     * constants that annotations can use.
     */
    public interface TableInfoSql {
        /**
         * 查询表分页
         */
        String SELECT_TABLES_PAGE = "select * from information_schema.tables  where table_schema = (select database()) and table_name like concat('%',#{tableName},'%') limit #{start},#{size}";

        /**
         * 查询表列表
         */
        String SELECT_TABLES = "select * from information_schema.tables  where table_schema = (select database()) ";

        /**
         * 查询表的字段
         *
         */
        String SELECT_TABLE_COLUMNS = "select * from information_schema.columns where table_schema = (select database()) and table_name = #{tableName} and column_name like concat('%',#{columnName},'%') order by ordinal_position asc";

        /**
         * 查询总数
         */
        String SELECT_TABLES_CLOUT_NAME = "select count(1) from information_schema.tables where table_schema = (select database()) and table_name like concat('%',#{tableName},'%') ";

        /**
         * 查询总数
         */
        String SELECT_TABLES_CLOUT = "select count(1) from information_schema.tables where table_schema = (select database()) ";

        /**
         * 根据name查询表数据
         */
        String SELECT_TABLE_TABLE_NAME = "select * from information_schema.tables where table_schema = (select database()) and table_name = #{tableName}";


        /**
         * 根据多个表名查询
         */
        String SELECT_TABLE_TABLE_NAME_LIST = "<script> select * from information_schema.tables where table_schema = (select database()) and table_name in <foreach collection='tableNameList' " +
                "item='tableName' open='(' separator=',' close=')'> #{tableName} </foreach> </script> ";
    }
}
