/*
 * Holds a serializable copy of the attribute values of an Excel annotation, so column settings can
 * be stored and passed around as a plain value object. buildExcelEntity reads each annotation
 * attribute once and writes it into the matching field. Lombok @Data generates the accessors,
 * equals and hashCode.
 */
package com.selbelor.common.excel;

import lombok.Data;

import java.io.Serializable;

/**
 * {@link Excel} 注解的可序列化副本
 */
@Data
public class ExcelEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String i18Key;
    private String orderNum;
    private int type;
    private double width;
    private double height;
    private boolean needMerge;
    private boolean mergeVertical;
    private int[] mergeRely;
    private String[] replace;
    private boolean multiReplace;
    private boolean wrap;
    /**
     * 图片导出类型
     */
    private int exportType;
    private String suffix;
    private String databaseFormat;
    /**
     * 导出格式, exportFormat 优先于 format
     */
    private String format;
    private boolean statistics;
    private boolean ignore;

    public void buildExcelEntity(Excel excel) {
        this.name = excel.name();
        this.i18Key = excel.i18Key();
        this.orderNum = excel.orderNum();
        this.type = excel.type();
        this.width = excel.width();
        this.height = excel.height();
        this.needMerge = excel.needMerge();
        this.mergeVertical = excel.mergeVertical();
        this.mergeRely = excel.mergeRely();
        this.replace = excel.replace();
        this.multiReplace = excel.multiReplace();
        this.wrap = excel.isWrap();
        // The annotation attribute is imageType(), but its value is stored under the name
        // exportType.
        this.exportType = excel.imageType();
        this.suffix = excel.suffix();
        this.databaseFormat = excel.databaseFormat();
        // A non-empty exportFormat takes precedence over format. For example, exportFormat "" with
        // format "yyyy-MM-dd" stores "yyyy-MM-dd", while exportFormat "#,##0.00" stores "#,##0.00"
        // whatever format says.
        this.format = excel.exportFormat().isEmpty() ? excel.format() : excel.exportFormat();
        this.statistics = excel.isStatistics();
        this.ignore = excel.isIgnore();
    }
}
