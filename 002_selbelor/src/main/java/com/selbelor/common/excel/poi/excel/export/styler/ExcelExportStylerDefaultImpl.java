/*
 * Supplies POI cell styles for header, title, text, wrapped-text and number cells. Each style is
 * created once and then reused from the per-thread ExcelStyleMap cache. Cache keys begin with a
 * prefix built from the workbook's identity hash, so styles of one workbook are not handed to
 * another. Header and title keys also carry the fill colour, so each distinct colour gets its own
 * style.
 */
package com.selbelor.common.excel.poi.excel.export.styler;

import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.base.ExcelStyleMap;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 默认导出样式: 带边框, 表头加粗居中. 样式按线程缓存在 {@link ExcelStyleMap}, 键含工作簿标识,
 * 同一工作簿只创建一次, 避免超出样式数上限.
 */
public class ExcelExportStylerDefaultImpl implements IExcelExportStyler {

    private static final short STRING_FORMAT = (short) 0x31;

    private final Workbook workbook;

    private final String keyPrefix;

    /**
     * The prefix uses System.identityHashCode rather than the workbook's own hashCode, so two
     * styler instances built for the same workbook object share cache entries.
     */
    public ExcelExportStylerDefaultImpl(Workbook workbook) {
        this.workbook = workbook;
        this.keyPrefix = "default-styler-" + System.identityHashCode(workbook) + "-";
    }

    @Override
    public CellStyle getHeaderStyle(short color) {
        // Lookup is by prefix plus colour: a first call with a given colour creates the style, and
        // later calls with that colour return the cached one.
        CellStyle style = ExcelStyleMap.get(keyPrefix + "header", color);
        if (style != null) {
            return style;
        }
        // Header cells get a 14-point bold font, centred text and a solid fill, with no border
        // set.
        style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setFontHeightInPoints((short) 14);
        font.setBold(true);
        style.setFont(font);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setFillForegroundColor(color);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        ExcelStyleMap.put(keyPrefix + "header", color, style);
        return style;
    }

    @Override
    public CellStyle getTitleStyle(short color) {
        CellStyle style = ExcelStyleMap.get(keyPrefix + "title", color);
        if (style != null) {
            return style;
        }
        // Title cells are bold, bordered, centred, filled with the given colour and wrap their
        // text.
        style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        setBorder(style);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setFillForegroundColor(color);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setWrapText(true);
        ExcelStyleMap.put(keyPrefix + "title", color, style);
        return style;
    }

    @Override
    public CellStyle getStyles(boolean isWrap, ExcelExportEntity entity) {
        // Entities whose type is 4 are routed to the number style whatever isWrap says.
        if (entity != null && entity.getType() == 4) {
            return getNumberStyles(entity);
        }
        // Only two text variants exist per workbook, keyed "wrap" and "text", so every non-type-4
        // column shares one of them.
        String key = keyPrefix + (isWrap ? "wrap" : "text");
        CellStyle style = ExcelStyleMap.get(key);
        if (style != null) {
            return style;
        }
        style = workbook.createCellStyle();
        setBorder(style);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        // Data cells use the format index in STRING_FORMAT, plus borders and centring.
        style.setDataFormat(STRING_FORMAT);
        style.setWrapText(isWrap);
        ExcelStyleMap.put(key, style);
        return style;
    }

    @Override
    public CellStyle getNumberStyles(ExcelExportEntity entity) {
        // One number style per workbook: bordered and right-aligned, with no data format or
        // wrapping set.
        String key = keyPrefix + "number";
        CellStyle style = ExcelStyleMap.get(key);
        if (style != null) {
            return style;
        }
        style = workbook.createCellStyle();
        setBorder(style);
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        ExcelStyleMap.put(key, style);
        return style;
    }

    @Override
    public String beanName() {
        return "excelExportStylerDefaultImpl";
    }

    private void setBorder(CellStyle style) {
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
    }
}
