/*
 * Maps one row of information_schema.tables: engine, row format, row and size statistics, the
 * auto-increment counter, times and comment. Sizes and counts are kept as strings; only the three
 * times are Date.
 */
package com.selbelor.api.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * information_schema.tables 表信息
 */
@Data
public class TableInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableCatalog;

    private String tableSchema;

    private String tableName;

    private String tableType;

    private String engine;

    private String version;

    private String rowFormat;

    /**
     * For InnoDB tables this count is an estimate, not an exact row total.
     */
    private String tableRows;

    private String avgRowLength;

    private String dataLength;

    private String maxDataLength;

    private String indexLength;

    private String dataFree;

    private String autoIncrement;

    private Date createTime;

    private Date updateTime;

    private Date checkTime;

    private String tableCollation;

    private String checksum;

    private String createOptions;

    private String tableComment;

}
