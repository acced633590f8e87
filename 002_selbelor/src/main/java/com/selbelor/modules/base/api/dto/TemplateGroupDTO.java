/*
 * Serializable group of a template, joined by headId. Field settings refer to it by groupCode, and
 * it holds a name with its i18n key, a group type, a sort order and a color.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 模板分组
 */
@Data
public class TemplateGroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 模板id */
    private String headId;

    /** 分组code */
    private String groupCode;

    /** 分组名称 */
    private String groupName;

    /** 分组名称国际化key */
    private String groupNameI18nKey;

    /** 分组类型 */
    private String groupType;

    /** 排序 */
    private Integer sortOrder;

    /** 颜色 */
    private String color;

}
