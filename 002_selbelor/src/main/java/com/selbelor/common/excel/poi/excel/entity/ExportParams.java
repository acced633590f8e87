/*
 * Carries every setting for one export: the title rows, sheet name and colours, workbook format,
 * styler class, index column, frozen columns, the template or column-definition configuration that
 * selects columns, and the request, user and permission data. Defaults are set in field
 * initializers, so all three constructors keep them. currentSheet is mutable state, and the
 * column-define exporter increments it after finishing each sheet.
 */
package com.selbelor.common.excel.poi.excel.entity;

import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.export.styler.ExcelExportStylerDefaultImpl;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;

import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Excel 导出参数
 */
@Getter
@Setter
public class ExportParams extends ExcelBaseParams {

    /**
     * 表格标题, 为空时不生成标题行
     */
    private String title;

    /**
     * 第二标题, 以 "||" 分隔时左右两段分别写入
     */
    private String secondTitle;

    /**
     * The first sheet gets this name, and overflow sheets become sheetName_1, sheetName_2 and so
     * on. If the exporter cannot create a sheet with that name, it falls back to a default name.
     */
    private String sheetName;

    /**
     * 表头背景色
     */
    private short headerColor = IndexedColors.SKY_BLUE.getIndex();

    /**
     * 标题背景色
     */
    private short color = IndexedColors.WHITE.getIndex();

    /**
     * Excel 版本, 默认 xlsx
     */
    private ExcelType type = ExcelType.XSSF;

    /**
     * 样式类, 需有 (Workbook) 构造器并实现 IExcelExportStyler
     */
    private Class<?> style = ExcelExportStylerDefaultImpl.class;

    /**
     * 是否添加序号列
     */
    private boolean addIndex;

    /**
     * Header text of the index column, which is added only when addIndex is true.
     */
    private String indexName = "序号";

    /**
     * 冻结列数
     */
    private int freezeCol;

    /**
     * 是否生成标题与表头行
     */
    private boolean createHeadRows = true;

    /**
     * 导出类型 head / head_item / item / custom
     */
    private String exportType;

    private ExcelTemplateHeadVO templateHeadVO;

    private List<ExcelTemplateConfigItemVO> templateConfigItemList;

    private List<ExcelUserColumnDefineVO> columnDefineVoList;

    private List<ExcelExportClassColumnDTO> classColumnList;

    /**
     * 按导入模板的列导出
     */
    private Boolean exportByImportTemplate;

    private String language;

    private String elsAccount;

    private String traceId;

    /**
     * 查询参数(实体及 exportParams)
     */
    private Map<String, Object> entity;

    /**
     * 异步导出的数据加载器 bean 名称
     */
    private String beanName;

    private Map<String, String[]> requestParamMap;

    private LoginUser currentUser;

    private String permissionFlag;

    private String businessType;

    private String adminFlag;

    private List<PermissionDataDTO> permissionData;

    private List<PermissionSensitiveFieldDTO> sensitiveFieldList;

    /**
     * 当前 sheet 序号, 从 0 开始
     */
    private int currentSheet;

    /**
     * Leaves every default in place: xlsx format, sky-blue header, white title background, the
     * default styler and head rows enabled.
     */
    public ExportParams() {
    }

    public ExportParams(String title, String sheetName) {
        this.title = title;
        this.sheetName = sheetName;
    }

    /**
     * Replaces the XSSF default. The column-define exporter raises its row limit per sheet from
     * 60000 to 200000 only when the type is XSSF.
     */
    public ExportParams(String title, String sheetName, ExcelType type) {
        this.title = title;
        this.sheetName = sheetName;
        this.type = type;
    }
}
