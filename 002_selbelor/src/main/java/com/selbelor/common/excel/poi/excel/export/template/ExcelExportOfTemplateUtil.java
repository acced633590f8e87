/*
 * Builds a workbook from a template file. First, every {{expression}} in string cells on all
 * sheets is replaced with values from the given map. When a class and data are supplied, the
 * objects are then written as rows into the first sheet below its heading row. Columns are matched
 * by comparing heading cell text with the column names that ExcelExportServer.getExcelParams
 * derives from the class. Errors surface as ExcelExportException.
 */
package com.selbelor.common.excel.poi.excel.export.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.TemplateExportParams;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.ExcelExportServer;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.selbelor.common.excel.poi.exception.excel.enums.ExcelExportEnum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按模板导出: 模板单元格中的 {{表达式}} 用 map 中的值替换(支持 a.b 取属性),
 * 给出实体类与数据时, 在第一个 sheet 的表头行之后按表头标题与 @Excel 列名对应写入数据
 */
public class ExcelExportOfTemplateUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExcelExportOfTemplateUtil.class);

    /**
     * Captures the trimmed text between "{{" and the first "}}"; the inner text may not contain
     * "}". For example, "{{ user.name }}" captures "user.name".
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\{\\{\\s*([^}]+?)\\s*}}");

    public Workbook createExcleByTemplate(TemplateExportParams params, Class<?> pojoClass, Collection<?> dataSet,
                                          Map<String, Object> map) {
        if (params == null || CharSequenceUtil.isEmpty(params.getTemplateUrl())) {
            throw new ExcelExportException(ExcelExportEnum.PARAMETER_ERROR);
        }
        // A null map becomes empty, so every expression then resolves to an empty string.
        Map<String, Object> values = map == null ? new HashMap<>() : map;
        try {
            Workbook workbook = openTemplate(params.getTemplateUrl());
            // Placeholders are replaced before the list is written, so heading cells that hold
            // expressions are matched by their replaced text.
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                replaceExpressions(workbook.getSheetAt(i), values);
            }
            if (pojoClass != null && dataSet != null && workbook.getNumberOfSheets() > 0) {
                writeList(workbook.getSheetAt(0), params, pojoClass, dataSet);
            }
            return workbook;
        } catch (ExcelExportException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ExcelExportException(ExcelExportEnum.EXPORT_ERROR, e);
        }
    }

    /**
     * 先按文件路径, 再按 classpath 读取模板
     */
    private Workbook openTemplate(String url) throws Exception {
        // The whole template is read into a byte array first, so the workbook is built from memory
        // and holds no file or resource stream open.
        File file = new File(url);
        byte[] data = null;
        if (file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        } else {
            // Leading "/" is stripped because ClassLoader.getResourceAsStream expects names
            // without it.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(url.startsWith("/") ? url.substring(1) : url)) {
                if (in != null) {
                    data = in.readAllBytes();
                }
            }
        }
        if (data == null) {
            throw new ExcelExportException("Excel模板不存在: " + url, ExcelExportEnum.PARAMETER_ERROR);
        }
        return WorkbookFactory.create(new ByteArrayInputStream(data));
    }

    private void replaceExpressions(Sheet sheet, Map<String, Object> values) {
        for (Row row : sheet) {
            for (Cell cell : row) {
                // Numeric, formula and blank cells are left untouched; only string cells can hold
                // expressions.
                if (cell.getCellType() != CellType.STRING) {
                    continue;
                }
                String text = cell.getStringCellValue();
                Matcher matcher = EXPRESSION.matcher(text);
                if (!matcher.find()) {
                    continue;
                }
                // 整个单元格只有一个表达式且值为数字时写数字
                if (matcher.start() == 0 && matcher.end() == text.length()) {
                    // A cell whose entire text is one expression keeps the value's type:
                    // "{{total}}" with 12.5 becomes the number 12.5, while "Sum: {{total}}"
                    // becomes the text "Sum: 12.5".
                    Object value = evaluate(matcher.group(1), values);
                    if (value instanceof Number) {
                        cell.setCellValue(((Number) value).doubleValue());
                    } else {
                        cell.setCellValue(value == null ? "" : String.valueOf(value));
                    }
                    continue;
                }
                // find() above already consumed the first match, so the matcher must restart
                // before the replace loop.
                matcher.reset();
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    Object value = evaluate(matcher.group(1), values);
                    // quoteReplacement stops "$" or "\" in a value from being read as group
                    // references.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
                }
                matcher.appendTail(sb);
                cell.setCellValue(sb.toString());
            }
        }
    }

    private Object evaluate(String expression, Map<String, Object> values) {
        // An exact key wins first, so a map key literally named "a.b" is used before any nested
        // lookup.
        if (values.containsKey(expression)) {
            return values.get(expression);
        }
        try {
            // Otherwise the expression is treated as a hutool bean path such as "a.b"; any lookup
            // failure yields null, which callers write as empty text.
            return BeanUtil.getProperty(values, expression);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 列表数据: 表头行(headingStartRow + headingRows - 1)的标题与列名相同的列写入值
     */
    private void writeList(Sheet sheet, TemplateExportParams params, Class<?> pojoClass, Collection<?> dataSet) throws Exception {
        // A fresh ExportParams carries only the template's data handler. The same server instance
        // parses the columns and later computes cell values through getCellValue.
        ExportParams exportParams = new ExportParams();
        exportParams.setDataHanlder(params.getDataHanlder());
        ExcelExportServer server = new ExcelExportServer();
        List<ExcelExportEntity> excelParams = server.getExcelParams(exportParams, pojoClass, null);

        // Row indexes are zero-based: headingStartRow 1 with headingRows 2 gives heading row 2 and
        // data from row 3.
        int headRow = params.getHeadingStartRow() + params.getHeadingRows() - 1;
        Row head = sheet.getRow(headRow);
        if (head == null) {
            return;
        }
        Map<Integer, ExcelExportEntity> columns = new HashMap<>();
        // Heading cells are matched by trimmed text equal to a column name. Group columns
        // (non-null list) are skipped, and the first matching column wins.
        for (Cell cell : head) {
            if (cell.getCellType() != CellType.STRING) {
                continue;
            }
            String title = cell.getStringCellValue().trim();
            for (ExcelExportEntity e : excelParams) {
                if (e.getList() == null && title.equals(e.getName())) {
                    columns.put(cell.getColumnIndex(), e);
                    break;
                }
            }
        }
        // With no heading cell matched, nothing is written and the template is returned unchanged
        // apart from placeholders.
        if (columns.isEmpty()) {
            return;
        }
        int index = headRow + 1;
        // 模板中数据首行的样式沿用到每一行
        Row styleRow = sheet.getRow(index);
        Map<Integer, CellStyle> styles = new HashMap<>();
        if (styleRow != null) {
            for (Integer c : columns.keySet()) {
                Cell cell = styleRow.getCell(c);
                if (cell != null) {
                    styles.put(c, cell.getCellStyle());
                }
            }
        }
        // Existing rows and cells are reused and new ones are created past the template's end;
        // columns without a matching heading keep their template content.
        for (Object obj : dataSet) {
            JSONObject json = obj == null ? new JSONObject() : (JSONObject) JSON.toJSON(obj);
            Row row = sheet.getRow(index);
            if (row == null) {
                row = sheet.createRow(index);
            }
            for (Map.Entry<Integer, ExcelExportEntity> c : columns.entrySet()) {
                Cell cell = row.getCell(c.getKey());
                if (cell == null) {
                    cell = row.createCell(c.getKey());
                }
                Object value = server.getCellValue(c.getValue(), json);
                String text = value == null ? "" : value.toString();
                // Type-4 columns whose text parses as a double are stored as numbers ("12.50"
                // becomes 12.5); anything else, such as "12,5", stays text.
                if (c.getValue().getType() == 4 && isNumber(text)) {
                    cell.setCellValue(Double.parseDouble(text));
                } else {
                    cell.setCellValue(text);
                }
                CellStyle style = styles.get(c.getKey());
                if (style != null) {
                    cell.setCellStyle(style);
                }
            }
            index++;
        }
    }

    /**
     * Accepts whatever Double.parseDouble accepts, including forms like "1e3", and rejects the
     * empty string.
     */
    private boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return !text.isEmpty();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
