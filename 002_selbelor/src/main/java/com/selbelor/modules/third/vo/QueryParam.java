package com.selbelor.modules.third.vo;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * 金蝶星空单据查询参数，作为接口 body 原样提交（键名为星空 WebAPI 的大写驼峰）
 */
@Data
public class QueryParam {
    /** 业务对象表单Id */
    @JSONField(name = "FormId")
    private String FormId;
    /** 需查询的字段，逗号分隔 */
    @JSONField(name = "FieldKeys")
    private String FieldKeys;
    /** 过滤条件 */
    @JSONField(name = "FilterString")
    private String FilterString;
    /** 排序字段 */
    @JSONField(name = "OrderString")
    private String OrderString;
    /** 返回总行数 */
    @JSONField(name = "TopRowCount")
    private Integer TopRowCount;
    /** 开始行索引 */
    @JSONField(name = "StartRow")
    private Integer StartRow;
    /** 最大行数 */
    @JSONField(name = "Limit")
    private Integer Limit;
}
