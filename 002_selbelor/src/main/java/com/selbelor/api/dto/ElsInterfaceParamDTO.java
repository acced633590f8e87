/*
 * Holds one stored parameter value for a tenant's business code and pull model, passed between
 * services as a serializable bean.
 */
package com.selbelor.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 接口拉取参数
 */
@Data
public class ElsInterfaceParamDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务code */
    private String businessCode;

    /** 拉取模型名称 */
    private String pullModelName;

    /** 参数值 */
    private String paramValue;

}
