/*
 * Carries one piece of an integrated document's business data as a JSON string tagged with
 * business and data type; chained setters return this so fields set in one expression.
 */
package com.selbelor.modules.integrated.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 集成单据的业务数据
 */
@Data
@Accessors(chain = true)
public class IntegratedBusinessDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 业务数据id */
    private String businessId;

    /** 集成单据(主数据)id */
    private String integratedId;

    /** 业务类型 */
    private String businessType;

    /** 数据类型，如 head */
    private String businessDataType;

    /** 数据 JSON */
    private String dataJson;
}
