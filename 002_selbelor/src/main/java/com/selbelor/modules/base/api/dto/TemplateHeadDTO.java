/*
 * Carries one business template's identity (tenant, number, version, name) with its header fields,
 * line fields and groups as nested DTO lists; Lombok @Data generates accessors, equals and
 * hashCode.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 业务模板
 */
@Data
public class TemplateHeadDTO implements Serializable {

    /**
     * Explicit version id, so deserialization does not depend on a compiler-computed value.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 模板编号 */
    private String templateNumber;

    /** 模板版本 */
    private String templateVersion;

    /** 模板名称 */
    private String templateName;

    /** 表头字段 */
    private List<TemplateConfigHeadDTO> templateConfigHeadList;

    /** 行字段 */
    private List<TemplateConfigItemDTO> templateConfigItemList;

    /** 分组 */
    private List<TemplateGroupDTO> templateGroupList;

}
