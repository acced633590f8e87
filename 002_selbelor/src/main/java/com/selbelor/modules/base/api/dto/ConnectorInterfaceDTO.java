/*
 * Serializable entry under a connector config, whose id is headId, linking an internal interface
 * code to an external one.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 连接器接口
 */
@Data
public class ConnectorInterfaceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 连接器配置id */
    private String headId;

    /** SRM内部接口编码 */
    private String srmInterfaceCode;

    /** 外部接口编码 */
    private String interfaceCode;

}
