/*
 * Integration tests of the synchronous Excel export. Each test seeds three orders, logs the
 * fixture user in, calls exportXls, renders the returned view into a mock response and reads the
 * bytes back as an XSSF workbook. The tests cover a user column definition with dictionary texts
 * and totals, table dictionary lookups that put a quoted record value into a filter, and a grouped
 * header built from a template. AfterEach removes the rows and clears the user and tenant contexts
 * that the fixture set.
 */
package com.selbelor.common.excel.service;

import static com.selbelor.common.excel.service.ExcelOrderFixture.ACCOUNT;
import static com.selbelor.common.excel.service.ExcelOrderFixture.USER;
import static com.selbelor.common.excel.service.ExcelOrderFixture.row;
import static com.selbelor.common.excel.service.ExcelOrderFixture.text;
import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.DictEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.poi.excel.ColumnDefineExcelExportUtil;
import com.selbelor.common.excel.poi.excel.entity.params.ExcelExportEntity;
import com.selbelor.common.excel.poi.excel.export.base.ColumnDefineExportBase;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/** A business controller's exportXls gives the workbook while the user waits. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelReportServiceTest {

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private ExcelOrderController controller;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void rows() {
        // Three orders stay below the export limit, so exportXls returns a view instead of
        // starting a background task.
        ExcelOrderFixture.orders(jdbc, 3);
        ExcelOrderFixture.login();
    }

    @AfterEach
    void cleanUp() {
        ExcelOrderFixture.cleanUp(jdbc);
        LoginUserContext.clear();
        TenantContext.clear();
    }

    private XSSFWorkbook export(MockHttpServletRequest request, String fileName) throws Exception {
        ModelAndView mv = controller.exportXls(request, ExcelOrderFixture.params(request));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Rendering writes the workbook into the response; without it the response body stays
        // empty.
        mv.getView().render(mv.getModel(), request, response);
        // The file name is URL-encoded in UTF-8 inside the Content-Disposition header, so it is
        // compared in its encoded form.
        assertThat(response.getHeader("Content-Disposition")).contains("filename=" + java.net.URLEncoder.encode(fileName, "UTF-8") + ".xlsx");
        return new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
    }

    @Test
    void userColumnDefinitionGivesTitledSheetWithDictTextAndTotals() throws Exception {
        // columns of the user from the base stand-in; hidden null shows the column, hidden 1 drops it;
        // the order number column names a three-part table dictionary (table,text,key) of the material module
        jdbc.update("insert into stub_material (id, els_account, material_number, material_name) values ('excelm1', ?, 'PO0001', '螺丝')", ACCOUNT);
        // Status is read through column code orderStatus_dictText, so its cell holds the
        // dictionary text rather than the stored value.
        jdbc.update("insert into stub_user_column (id, user_id, table_code, column_code, column_name, dict_code, hidden, sort) values "
                + "('excelc1', ?, 'excelOrderList', 'orderNumber', '订单号', 'stub_material,material_name,material_number', 0, 1), ('excelc2', ?, 'excelOrderList', 'orderStatus_dictText', '状态', null, null, 2), "
                + "('excelc3', ?, 'excelOrderList', 'phone', '电话', null, 1, 3), ('excelc4', ?, 'excelOrderList', 'amount', '金额', null, 0, 4), "
                + "('excelc5', ?, 'excelOrderList', 'orderDate', '日期', null, 0, 5)", USER, USER, USER, USER, USER);
        try (XSSFWorkbook wb = export(ExcelOrderFixture.request("fileName", "订单", "defineColumnCode", "excelOrderList"), "订单")) {
            Sheet sheet = wb.getSheet("订单");
            // Row 0 holds the title, row 1 the exporter and record count, row 2 the header, and
            // rows 3 to 5 the three orders.
            assertThat(text(sheet, 0, 0)).isEqualTo("订单报表");
            assertThat(row(sheet, 1)).contains("导出人:张三").contains("合计:3");
            assertThat(row(sheet, 2)).isEqualTo("订单号|状态|金额|日期|");
            // Order 1 maps through stub_material to the inserted material name, and status "1"
            // shows its dictionary text. The date follows yyyy-MM-dd, and amount 10.50 reads back
            // as 10.5.
            assertThat(row(sheet, 3)).isEqualTo("螺丝|完成|10.5|2026-03-02|");
            // Order 2 has no material row, so its order number stays as stored; its status is "0".
            assertThat(row(sheet, 4)).startsWith("PO0002|新建|");
            // Row 6 is the totals row. Amount is the third visible column and sums 3 × 10.5 =
            // 31.5.
            assertThat(text(sheet, 6, 2)).isEqualTo("31.5");
            // A last index of 6 means nothing follows the totals row.
            assertThat(sheet.getLastRowNum()).isEqualTo(6);
        }
    }

    @Test
    void tableDictionaryFiltersTakeRecordValuesWithAQuote() throws Exception {
        // The doubled quote stores material number PO'0009 with a single quote, the same value the
        // record carries.
        jdbc.update("insert into stub_material (id, els_account, material_number, material_name) values ('excelm2', ?, 'PO''0009', '垫圈')", ACCOUNT);
        JSONObject record = new JSONObject();
        record.put("orderNumber", "PO'0009");
        // a @Dict table dictionary whose filter names a field of the record, then a three-part one
        for (String code : new String[]{"material_number = '${orderNumber}'", "stub_material,material_name,material_number"}) {
            DictEntity dict = new DictEntity();
            dict.setDictTable("stub_material");
            dict.setDicText("material_name");
            dict.setDicCode(code);
            ExcelExportClassColumnDTO column = new ExcelExportClassColumnDTO();
            column.setFileName("orderNumber");
            column.setDict(dict);
            ExcelExportEntity entity = new ExcelExportEntity("订单号", "orderNumber");
            entity.setFieldColumn(column);
            try {
                assertThat(new ColumnDefineExportBase().getCellValue(entity, record)).isEqualTo("垫圈");
            } finally {
                // Runs even when the assertion fails, so the second pass starts after the first
                // pass's cleanup.
                ColumnDefineExcelExportUtil.removeThreadDictMapValue();
            }
        }
    }

    @Test
    void templateHeadGivesGroupedHeaderOfTheLinesInTemplateOrder() throws Exception {
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version, template_name) values ('exceltpl', ?, 'EXCELTPL', '1', '订单模板')", ACCOUNT);
        // A single item group with code lines; its group_name becomes the title over the line
        // columns.
        jdbc.update("insert into stub_template_group (id, head_id, group_code, group_name, group_type, sort_order) values ('excelg1', 'exceltpl', 'lines', '订单行', 'item', 9)");
        // The item fields are inserted material-first but sorted by sort_order, so quantity comes
        // before material.
        jdbc.update("insert into stub_template_field (id, head_id, kind, group_code, field_name, field_label, field_type, sort_order) values "
                + "('excelf1', 'exceltpl', 'head', 'head', 'orderNumber', '单号', 'string', 1), ('excelf2', 'exceltpl', 'head', 'head', 'orderStatus', '状态', 'string', 2), "
                + "('excelf3', 'exceltpl', 'item', 'lines', 'quantity', '行数量', 'number', 1), ('excelf4', 'exceltpl', 'item', 'lines', 'material', '行物料', 'string', 2)");
        try (XSSFWorkbook wb = export(ExcelOrderFixture.request("fileName", "订单行", "exportType", "head_item", "templateId", "exceltpl"), "订单行")) {
            Sheet sheet = wb.getSheet("订单行");
            // Row 2 holds the head labels and the group title; the group spans two columns,
            // leaving its second cell empty.
            assertThat(row(sheet, 2)).isEqualTo("单号|状态|订单行||");
            // Row 3 holds the line labels under the group, with empty cells under the head
            // columns.
            assertThat(row(sheet, 3)).isEqualTo("||行数量|行物料|");
            // The first line of PO0001 shares its row with the head values; status "1" shows as
            // its dictionary text.
            assertThat(row(sheet, 4)).isEqualTo("PO0001|完成|1|PO0001-1|");
            // The second line of the same order goes to the next row, where column 3 holds the
            // material.
            assertThat(text(sheet, 5, 3)).isEqualTo("PO0001-2");
        }
    }
}
