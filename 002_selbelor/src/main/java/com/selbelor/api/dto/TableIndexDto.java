/*
 * Maps one row of SHOW INDEX output; a multi-column index yields one row per column, ordered by
 * seqInIndex.
 */
package com.selbelor.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * show index 索引信息
 */
@Data
public class TableIndexDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 表名 */
    private String table;

    /** 是否非唯一 */
    private String nonUnique;

    /** 索引名 */
    private String keyName;

    /** 列在索引中的序号 */
    private String seqInIndex;

    /** 列名 */
    private String columnName;

    private String collation;

    private String cardinality;

    private String subPart;

    private String packed;

    private String nullable;

    /** 索引类型 */
    private String indexType;

    private String comment;

    /** 索引备注 */
    private String indexComment;

}
