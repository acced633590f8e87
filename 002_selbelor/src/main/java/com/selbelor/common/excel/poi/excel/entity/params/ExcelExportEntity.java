/*
 * Describes one exported column: where its value comes from (a key, a getter or a chain of
 * getters), its header text, size, cell type, formatting, merge and statistics settings, and font
 * colouring. A collection column carries its sub-columns in list and is laid out as adjacent
 * columns under one merged header cell. Instances order by orderNum through compareTo.
 */
package com.selbelor.common.excel.poi.excel.entity.params;

import com.selbelor.common.excel.ExcelExportClassColumnDTO;

import lombok.Data;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 导出的一列, 集合列的子列在 list 中
 */
@Data
public class ExcelExportEntity implements Comparable<ExcelExportEntity> {

    /**
     * 取值的 key (Map/JSON 的键, 字段名)
     */
    private Object key;

    private String name;

    /**
     * 1 文本, 2 图片, 3 函数, 4 数字
     */
    private int type = 1;

    /**
     * Column width, which the column-define exporter multiplies by 256 and caps at 255*256. For
     * example, 10 becomes 2560.
     */
    private double width = 10;

    private double height = 10;

    private int orderNum = 0;

    private boolean needMerge;

    private boolean mergeVertical;

    /**
     * Indexes of other columns whose texts must also match before a vertical merge is extended.
     */
    private int[] mergeRely;

    /**
     * 值替换, 格式: 显示文本_值
     */
    private String[] replace;

    private boolean multiReplace;

    private boolean wrap;

    /**
     * 图片导出类型 1 文件路径, 2 字节数组
     */
    private int exportImageType;

    private String suffix;

    private String databaseFormat;

    private String format;

    /**
     * 是否在合计行统计
     */
    private boolean statistics;

    /**
     * 取值方法(注解导出)
     */
    private Method method;

    /**
     * 多层取值方法链
     */
    private List<Method> methods;

    /**
     * 集合列的子列
     */
    private List<ExcelExportEntity> list;

    /**
     * 对应的类字段描述
     */
    private ExcelExportClassColumnDTO fieldColumn;

    /**
     * 字体颜色
     */
    private String color;

    /**
     * Evaluated against the row data, with the cell text bound as value. A true result applies
     * color, and a non-blank string other than "false" is used as the colour itself.
     */
    private String colorExpression;

    private String colorExpressionType;

    public ExcelExportEntity() {
    }

    public ExcelExportEntity(String name) {
        this.name = name;
    }

    public ExcelExportEntity(String name, Object key) {
        this.name = name;
        this.key = key;
    }

    public ExcelExportEntity(String name, Object key, int width) {
        this.name = name;
        this.key = key;
        this.width = width;
    }

    @Override
    public int compareTo(ExcelExportEntity other) {
        // Uses Integer.compare rather than subtraction because the index column's orderNum is
        // Integer.MIN_VALUE. Subtracting 3 from MIN_VALUE would overflow to a positive number, but
        // compare still returns a negative result.
        return Integer.compare(this.orderNum, other.orderNum);
    }
}
