package com.selbelor.common.excel.poi.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollection;
import com.selbelor.common.excel.poi.excel.entity.ExportParams;
import com.selbelor.common.excel.poi.excel.entity.TemplateExportParams;
import com.selbelor.common.excel.poi.excel.entity.enmus.ExcelType;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.tencent.supersonic.StandaloneLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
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

/** Job 30: the workbook utilities a business module calls directly (I18nUtil needs the context). */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelExportUtilTest {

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

    public static class Order {
        @Excel(name = "订单号", orderNum = "0")
        private String orderNumber;
        @Excel(name = "状态", orderNum = "1", replace = {"新建_0", "完成_1"})
        private String status;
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

    private static final DataFormatter FMT = new DataFormatter();

    static String text(Sheet sheet, int row, int col) {
        Row r = sheet.getRow(row);
        return r == null || r.getCell(col) == null ? null : FMT.formatCellValue(r.getCell(col));
    }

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
        ExportParams params = new ExportParams("订单", "orders", ExcelType.HSSF);
        Workbook hssf = ExcelExportUtil.exportExcel(params, Order.class, orders(2));
        assertTrue(hssf instanceof HSSFWorkbook);
        Sheet sheet = hssf.getSheet("orders");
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
        assertEquals("M0a", text(sheet, 3, 2));
        assertEquals("M0b", text(sheet, 4, 2));
        assertEquals("10", text(sheet, 4, 3));
        assertEquals("PO1", text(sheet, 5, 0));
        assertEquals("完成", text(sheet, 5, 1));

        assertTrue(ExcelExportUtil.exportExcel(new ExportParams("t", "s"), Order.class, orders(3)) instanceof XSSFWorkbook);
        Workbook big = ExcelExportUtil.exportExcel(new ExportParams("t", "s"), Order.class, orders(1000));
        assertTrue(big instanceof SXSSFWorkbook);
        assertEquals(1, big.getNumberOfSheets());
    }

    @Test
    void mapsAndSeveralSheets() {
        List<ExcelExportEntity> columns = Arrays.asList(new ExcelExportEntity("编码", "code"), new ExcelExportEntity("名称", "name"));
        Map<String, Object> row = new HashMap<>();
        row.put("code", "C1");
        row.put("name", "螺丝");
        Workbook maps = ExcelExportUtil.exportExcel(new ExportParams(null, "m"), columns, Collections.singletonList(row));
        Sheet m = maps.getSheet("m");
        assertEquals("编码", text(m, 0, 0));
        assertEquals("螺丝", text(m, 1, 1));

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
        assertEquals("PO0", text(several.getSheet("b"), 2, 0));
    }

    @Test
    void templateFillsExpressionsAndRows(@TempDir Path dir) throws Exception {
        File file = dir.resolve("t.xlsx").toFile();
        try (XSSFWorkbook t = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet s = t.createSheet("tpl");
            s.createRow(0).createCell(0).setCellValue("供应商: {{supplier}}");
            Row head = s.createRow(1);
            head.createCell(0).setCellValue("状态");
            head.createCell(1).setCellValue("订单号");
            t.write(out);
        }
        TemplateExportParams params = new TemplateExportParams(file.getPath());
        params.setHeadingStartRow(1);
        Map<String, Object> values = new HashMap<>();
        values.put("supplier", "甲公司");
        Workbook wb = ExcelExportUtil.exportExcel(params, Order.class, orders(2), values);
        Sheet s = wb.getSheetAt(0);
        assertEquals("供应商: 甲公司", text(s, 0, 0));
        assertEquals("完成", text(s, 3, 0));
        assertEquals("PO1", text(s, 3, 1));
    }
}
