/*
 * Serializable connector setup for one target system and version, keyed by a config code. The
 * request parameters are held as a JSON array string, together with a request parameter key and
 * two spare fields.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 连接器配置
 */
@Data
public class ConnectorConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 配置code */
    private String configCode;

    /** 系统编码 */
    private String systemCode;

    /** 系统版本 */
    private String systemVersion;

    /** 请求参数(JSON数组) */
    private String requestJsonParam;

    /** 请求参数key */
    private String bodyParamKey;

    /** 扩展字段1 */
    private String fbk1;

    /** 扩展字段2 */
    private String fbk2;

}
