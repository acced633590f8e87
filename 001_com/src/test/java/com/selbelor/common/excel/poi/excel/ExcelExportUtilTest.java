/*
 * Checks ExcelExportUtil and ColumnDefineExcelThreadExportServer by building workbooks in memory
 * from annotated classes, map rows, per-sheet maps, column definitions and a template file, then
 * reading cells back as displayed text through the text helper. The Order, OrderLine and Shipment
 * classes carry @Excel and @ExcelCollection, so an export lays out a two-level header with the
 * collection's columns beside the parent's. Each test builds its own workbook, and the only shared
 * state is the FMT formatter. The assertions address cells by row and column, so they depend on
 * the title row and header rows the exporter writes above the data.
 */
package com.selbelor.common.excel.poi.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollection;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.TemplateExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.poi.excel.export.ColumnDefineExcelThreadExportServer;
import com.selbelor.common.excel.poi.exception.excel.ExcelExportException;
import com.tencent.supersonic.StandaloneLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.junit.jupiter.api.io.TempDir;

/** The workbook utilities a business module calls directly (I18nUtil needs the context). */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelExportUtilTest {

    /**
     * Collection element: its two columns sit to the right of the parent's columns, ordered by
     * orderNum 1 then 2.
     */
    public static class OrderLine {
        @Excel(name = "物料", orderNum = "1")
        private String material;
        @Excel(name = "数量", orderNum = "2", type = 4)
        private BigDecimal quantity;

        OrderLine(String material, BigDecimal quantity) {
            this.material = material;
            this.quantity = quantity;
        }
        public String getMaterial() { return material; }
        public BigDecimal getQuantity() { return quantity; }
    }

    /**
     * orderNum 0, 1 and 2 place the order number, the status and the lines group in that order.
     * Each replace entry pairs display text with a stored value, so status "0" shows as 新建 and "1"
     * as 完成.
     */
    public static class Order {
        @Excel(name = "订单号", orderNum = "0")
        private String orderNumber;
        @Excel(name = "状态", orderNum = "1", replace = {"新建_0", "完成_1"})
        private String status;
        /**
         * The field carries both annotations; its name becomes a header cell spanning the
         * OrderLine sub-headers, which the first test reads in rows 1 and 2.
         */
        @ExcelCollection(name = "明细")
        @Excel(name = "明细", orderNum = "2")
        private List<OrderLine> lines;

        Order(String orderNumber, String status, List<OrderLine> lines) {
            this.orderNumber = orderNumber;
            this.status = status;
            this.lines = lines;
        }
        public String getOrderNumber() { return orderNumber; }
        public String getStatus() { return status; }
        public List<OrderLine> getLines() { return lines; }
    }

    /**
     * Two collections of the same element type, so a test can check that the second one gets its
     * own columns instead of reusing those of the first.
     */
    public static class Shipment {
        @Excel(name = "单号", orderNum = "0")
        private String number;
        @ExcelCollection(name = "明细")
        @Excel(name = "明细", orderNum = "1")
        private List<OrderLine> lines;
        @ExcelCollection(name = "赠品")
        @Excel(name = "赠品", orderNum = "2")
        private List<OrderLine> gifts;

        Shipment(String number, List<OrderLine> lines, List<OrderLine> gifts) {
            this.number = number;
            this.lines = lines;
            this.gifts = gifts;
        }
        public String getNumber() { return number; }
        public List<OrderLine> getLines() { return lines; }
        public List<OrderLine> getGifts() { return gifts; }
    }

    /**
     * Shared by every test. It returns cells as they display, so a BigDecimal.TEN cell compares
     * equal to "10".
     */
    private static final DataFormatter FMT = new DataFormatter();

    /**
     * Returns null for a missing row or cell instead of throwing, so an absent cell fails its
     * assertEquals rather than raising a NullPointerException.
     */
    static String text(Sheet sheet, int row, int col) {
        Row r = sheet.getRow(row);
        return r == null || r.getCell(col) == null ? null : FMT.formatCellValue(r.getCell(col));
    }

    /**
     * Builds n orders PO0 to PO(n-1). The status alternates with i % 2, and each order gets two
     * lines, "M<i>a" with quantity 1 and "M<i>b" with 10. For example, orders(2) gives PO0 with
     * status "0" and PO1 with status "1".
     */
    static List<Order> orders(int n) {
        List<Order> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new Order("PO" + i, String.valueOf(i % 2),
                    Arrays.asList(new OrderLine("M" + i + "a", BigDecimal.ONE), new OrderLine("M" + i + "b", BigDecimal.TEN))));
        }
        return list;
    }

    @Test
    void pojoExportWritesTitleGroupedHeaderAndRowsInTheRightWorkbookType() {
        // The third argument forces HSSF; "订单" is the title and "orders" the sheet name.
        ExportParams params = new ExportParams("订单", "orders", ExcelType.HSSF);
        Workbook hssf = ExcelExportUtil.exportExcel(params, Order.class, orders(2));
        assertTrue(hssf instanceof HSSFWorkbook);
        Sheet sheet = hssf.getSheet("orders");
        // Row 0 holds the title, rows 1 and 2 hold the two header levels, and data starts at row
        // 3.
        assertEquals("订单", text(sheet, 0, 0));
        // header: 订单号 | 状态 | 明细(物料, 数量)
        assertEquals("订单号", text(sheet, 1, 0));
        assertEquals("状态", text(sheet, 1, 1));
        assertEquals("明细", text(sheet, 1, 2));
        assertEquals("物料", text(sheet, 2, 2));
        assertEquals("数量", text(sheet, 2, 3));
        // each order spans its two lines; replace turns 1 into 完成
        assertEquals("PO0", text(sheet, 3, 0));
        assertEquals("新建", text(sheet, 3, 1));
        // PO0's two lines take rows 3 and 4 of column 2, which is why PO1 starts at row 5.
        assertEquals("M0a", text(sheet, 3, 2));
        assertEquals("M0b", text(sheet, 4, 2));
        // Row 4, column 3 is the quantity of PO0's second line, BigDecimal.TEN.
        assertEquals("10", text(sheet, 4, 3));
        assertEquals("PO1", text(sheet, 5, 0));
        assertEquals("完成", text(sheet, 5, 1));

        // With no explicit type, 3 orders give an XSSFWorkbook while 1000 orders give an
        // SXSSFWorkbook, still in a single sheet, so the exporter picks the workbook type by data
        // size.
        assertTrue(ExcelExportUtil.exportExcel(new ExportParams("t", "s"), Order.class, orders(3)) instanceof XSSFWorkbook);
        Workbook big = ExcelExportUtil.exportExcel(new ExportParams("t", "s"), Order.class, orders(1000));
        assertTrue(big instanceof SXSSFWorkbook);
        assertEquals(1, big.getNumberOfSheets());
    }

    @Test
    void mapsAndSeveralSheets() {
        // Each entity pairs the header text with the map key its cell value is read from.
        List<ExcelExportEntity> columns = Arrays.asList(new ExcelExportEntity("编码", "code"), new ExcelExportEntity("名称", "name"));
        Map<String, Object> row = new HashMap<>();
        row.put("code", "C1");
        row.put("name", "螺丝");
        // A null title writes no title row, so the header is row 0 and the single data row is row
        // 1.
        Workbook maps = ExcelExportUtil.exportExcel(new ExportParams(null, "m"), columns, Collections.singletonList(row));
        Sheet m = maps.getSheet("m");
        assertEquals("编码", text(m, 0, 0));
        assertEquals("螺丝", text(m, 1, 1));

        // Each sheet map carries its params under "title", the row class under "entity" and the
        // rows under "data".
        List<Map<String, Object>> sheets = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            Map<String, Object> s = new HashMap<>();
            s.put("title", new ExportParams(null, name));
            s.put("entity", Order.class);
            s.put("data", orders(1));
            sheets.add(s);
        }
        Workbook several = ExcelExportUtil.exportExcel(sheets, ExcelType.XSSF);
        assertEquals(2, several.getNumberOfSheets());
        // Without a title, sheet "b" has its header in rows 0 and 1, so PO0 lands in row 2.
        assertEquals("PO0", text(several.getSheet("b"), 2, 0));
    }

    @Test
    void secondCollectionOfTheSameLineTypeKeepsItsColumns() {
        // Columns: the number at 0, lines at 1–2 and gifts at 3–4. The gifts group header is in
        // row 0, its sub-headers in row 1 and its first item in row 2.
        Workbook wb = ExcelExportUtil.exportExcel(new ExportParams(null, "s"), Shipment.class, Collections.singletonList(new Shipment("S1",
                Collections.singletonList(new OrderLine("M1", BigDecimal.ONE)), Collections.singletonList(new OrderLine("G1", BigDecimal.TEN)))));
        Sheet sheet = wb.getSheet("s");
        assertEquals("赠品", text(sheet, 0, 3));
        assertEquals("物料", text(sheet, 1, 3));
        assertEquals("G1", text(sheet, 2, 3));
    }

    @Test
    void mapRowsWithLinesThatAreObjects() {
        // setList turns this column into a group of two sub-columns. The row below fills it with
        // OrderLine objects, whose values come from their fields instead of map keys.
        ExcelExportEntity lines = new ExcelExportEntity("明细", "lines");
        lines.setList(Arrays.asList(new ExcelExportEntity("物料", "material"), new ExcelExportEntity("数量", "quantity")));
        Map<String, Object> row = new HashMap<>();
        row.put("code", "C1");
        row.put("lines", Arrays.asList(new OrderLine("M1", BigDecimal.ONE), new OrderLine("M2", BigDecimal.TEN)));
        Workbook wb = ExcelExportUtil.exportExcel(new ExportParams(null, "l"), Arrays.asList(new ExcelExportEntity("编码", "code"), lines),
                Collections.singletonList(row));
        Sheet sheet = wb.getSheet("l");
        // The code is in column 0 and the lines group starts at column 1. Below the header rows 0
        // and 1, M1 and M2 land in rows 2 and 3.
        assertEquals("M1", text(sheet, 2, 1));
        assertEquals("M2", text(sheet, 3, 1));
    }

    @Test
    void threadExportWritesTheWholePageAndFailsInsteadOfWaiting() {
        // The DTO names the field and its type; the define VO gives the header text and the hidden
        // flag, where 0 keeps the column shown and 1, set later, hides it.
        ExcelExportClassColumnDTO column = new ExcelExportClassColumnDTO();
        column.setFileName("code");
        column.setFileType("string");
        ExcelUserColumnDefineVO define = new ExcelUserColumnDefineVO();
        define.setColumnCode("code");
        define.setColumnName("编码");
        define.setHidden(0);
        List<JSONObject> rows = new ArrayList<>();
        // 60000 records with the header at row 0 put the last one, C59999, at row 60000, which is
        // still within one HSSF sheet.
        for (int i = 0; i < 60000; i++) {
            JSONObject row = new JSONObject();
            row.put("code", "C" + i);
            rows.add(row);
        }
        // one full HSSF page of 60000 records below the header row
        HSSFWorkbook wb = new HSSFWorkbook();
        new ColumnDefineExcelThreadExportServer().createSheetByColumnDefine(wb, new ExportParams(null, "t", ExcelType.HSSF),
                Collections.singletonList(column), Collections.singletonList(define), rows);
        assertEquals("C59999", text(wb.getSheet("t"), 60000, 0));

        // the only column hidden: the sheet fails and the caller gets the failure
        define.setHidden(1);
        // A single empty row is enough to reach the sheet-building step with the hidden column.
        List<JSONObject> one = new ArrayList<>(Collections.singletonList(new JSONObject()));
        // The timeout wrapper runs the call on another thread and rethrows what it throws, so an
        // ExcelExportException reaches assertThrows. A hang becomes a timeout error after 30
        // seconds, which is a different type and fails the test.
        assertThrows(ExcelExportException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(30), () ->
                new ColumnDefineExcelThreadExportServer().createSheetByColumnDefine(new XSSFWorkbook(), new ExportParams(null, "t"),
                        Collections.singletonList(column), Collections.singletonList(define), one)));
    }

    @Test
    void templateFillsExpressionsAndRows(@TempDir Path dir) throws Exception {
        // The template goes into a JUnit temporary directory that is removed after the test.
        File file = dir.resolve("t.xlsx").toFile();
        try (XSSFWorkbook t = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet s = t.createSheet("tpl");
            // The {{supplier}} expression is filled from the values map passed to exportExcel.
            s.createRow(0).createCell(0).setCellValue("供应商: {{supplier}}");
            Row head = s.createRow(1);
            head.createCell(0).setCellValue("状态");
            head.createCell(1).setCellValue("订单号");
            t.write(out);
        }
        TemplateExportParams params = new TemplateExportParams(file.getPath());
        // Row 1 of the template holds the header names. The result shows columns following the
        // template's order, status then order number, rather than the orderNum order.
        params.setHeadingStartRow(1);
        Map<String, Object> values = new HashMap<>();
        values.put("supplier", "甲公司");
        Workbook wb = ExcelExportUtil.exportExcel(params, Order.class, orders(2), values);
        Sheet s = wb.getSheetAt(0);
        assertEquals("供应商: 甲公司", text(s, 0, 0));
        // Data starts right below the template header, one row per order, so PO1 is row 3. Status
        // "1" still goes through replace.
        assertEquals("完成", text(s, 3, 0));
        assertEquals("PO1", text(s, 3, 1));
    }
}
