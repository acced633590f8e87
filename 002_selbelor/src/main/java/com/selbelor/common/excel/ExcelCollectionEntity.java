/*
 * Holds the values of an ExcelCollection annotation in a serializable bean; buildCollectionEntity
 * copies all four. The nested enum tells how sub-columns whose title repeats an already exported
 * column are filtered.
 */
package com.selbelor.common.excel;

import lombok.Data;

import java.io.Serializable;

/**
 * {@link ExcelCollection} 注解的可序列化副本
 */
@Data
public class ExcelCollectionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Null until built, whereas the annotation's default is an empty array.
     */
    private String[] ignorePrefix;
    /**
     * Defaults to NEVER, the same as the annotation default, so an unbuilt entity and one built
     * from a bare annotation agree on this field.
     */
    private ColumnTitleFilterType columnTitleFilterType = ColumnTitleFilterType.NEVER;

    public void buildCollectionEntity(ExcelCollection collection) {
        this.id = collection.id();
        this.name = collection.name();
        this.ignorePrefix = collection.ignorePrefix();
        this.columnTitleFilterType = collection.columnTitleFilterType();
    }

    /**
     * 集合子列与已导出列标题相同时的过滤方式
     */
    public enum ColumnTitleFilterType {
        /**
         * 与任何已导出的列同名都过滤
         */
        ALL,
        /**
         * 从不过滤
         */
        NEVER,
        /**
         * 与主表列及本层级列同时同名才过滤
         */
        DIS_LEVEL
    }
}
