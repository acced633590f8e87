/*
 * Bundles a business template's three configuration lists: head fields, detail groups and detail
 * item fields. Each item points to its group through the item's groupCode.
 */
package com.selbelor.common.excel.poi.excel.entity.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 业务模板: 表头字段, 分组, 明细字段
 */
@Data
public class ExcelTemplateHeadVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ExcelTemplateConfigHeadVO> templateConfigHeadList;

    private List<ExcelTemplateGroupVO> templateGroupList;

    private List<ExcelTemplateConfigItemVO> templateConfigItemList;
}
