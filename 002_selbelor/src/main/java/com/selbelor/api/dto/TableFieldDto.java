/*
 * Maps one row of information_schema.columns onto String fields named after its columns, so each
 * column of a table arrives with its position, type, lengths, nullability, key, default and
 * comment.
 */
package com.selbelor.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * information_schema.columns 字段信息
 */
@Data
public class TableFieldDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableCatalog;

    private String tableSchema;

    private String tableName;

    private String columnName;

    /**
     * Kept as text, so ordering by position needs parsing first; as a string, "10" sorts before
     * "2".
     */
    private String ordinalPosition;

    private String columnDefault;

    private String isNullable;

    private String dataType;

    /**
     * Empty for non-character columns, as information_schema reports no length for them.
     */
    private String characterMaximumLength;

    private String characterOctetLength;

    private String numericPrecision;

    private String numericScale;

    private String datetimePrecision;

    private String characterSetName;

    private String collationName;

    private String columnType;

    private String columnKey;

    private String extra;

    private String privileges;

    private String columnComment;

    private String generationExpression;

}
