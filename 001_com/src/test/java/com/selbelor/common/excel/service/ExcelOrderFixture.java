/*
 * Shared fixture of the Excel export tests. orders() creates and refills the excel_order table and
 * the status dictionary for ACCOUNT. login() puts a user of that account and its tenant into the
 * thread contexts, and request() and params() build the controller's request and its parameter
 * map. cleanUp() removes the rows the fixture and the tests add under ACCOUNT, USER or the
 * template id exceltpl, and text() and row() read a rendered sheet back as strings for assertions.
 */
package com.selbelor.common.excel.service;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/** Rows, user and request of the Excel tests; account excelacc, user exceluser. */
final class ExcelOrderFixture {

    static final String ACCOUNT = "excelacc";
    static final String USER = "exceluser";
    /**
     * One formatter serves every read; it renders a cell as its displayed text rather than its raw
     * value.
     */
    private static final DataFormatter FMT = new DataFormatter();

    private ExcelOrderFixture() {
    }

    /** n orders PO0001.. with status n%2, phone 13812345678, amount 10.5 */
    static void orders(JdbcTemplate jdbc, int n) {
        // The table is created only on the first call; later calls reuse it and rely on the delete
        // below to start the account empty.
        jdbc.execute("create table if not exists excel_order (id varchar(32) primary key, els_account varchar(32), order_number varchar(32), "
                + "order_status varchar(8), phone varchar(32), amount decimal(18,2), order_date datetime)");
        jdbc.update("delete from excel_order where els_account = ?", ACCOUNT);
        // Row i gets id excelo{i}, order number PO plus i padded to four digits, status i % 2 and
        // day of month 1 + i % 9. For i = 1 that is PO0001, status "1", day 2; for i = 2 it is
        // PO0002, status "0", day 3.
        jdbc.batchUpdate("insert into excel_order values (?,?,?,?,?,?,?)", java.util.stream.IntStream.rangeClosed(1, n)
                .mapToObj(i -> new Object[]{"excelo" + i, ACCOUNT, String.format("PO%04d", i), String.valueOf(i % 2), "13812345678",
                        new java.math.BigDecimal("10.50"), java.sql.Timestamp.valueOf("2026-03-0" + (1 + i % 9) + " 10:00:00")})
                .collect(java.util.stream.Collectors.toList()));
        // Dictionary excelOrderStatus gives texts to "0" and "1", the only two values i % 2
        // produces.
        jdbc.update("delete from stub_dict_item where els_account = ? and dict_code = 'excelOrderStatus'", ACCOUNT);
        jdbc.update("insert into stub_dict_item (id, els_account, dict_code, item_value, item_text) values "
                + "('exceld0', ?, 'excelOrderStatus', '0', '新建'), ('exceld1', ?, 'excelOrderStatus', '1', '完成')", ACCOUNT, ACCOUNT);
    }

    /**
     * Deletes only by account, by user or by the fixed template id exceltpl, so rows stored under
     * other keys stay.
     */
    static void cleanUp(JdbcTemplate jdbc) {
        jdbc.update("delete from excel_order where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_dict_item where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_user_column where user_id = ?", USER);
        jdbc.update("delete from stub_material where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_file_task where els_account = ?", ACCOUNT);
        jdbc.update("delete from stub_file where tenant_id = ?", ACCOUNT);
        jdbc.update("delete from stub_template_field where head_id = 'exceltpl'");
        jdbc.update("delete from stub_template_group where head_id = 'exceltpl'");
        jdbc.update("delete from stub_template_head where id = 'exceltpl'");
    }

    static LoginUser login() {
        LoginUser user = new LoginUser();
        user.setId(USER);
        user.setElsAccount(ACCOUNT);
        // This sub-account becomes part of the task-export lock key in ExcelTaskExportTest.
        user.setSubAccount("1001");
        user.setRealname("张三");
        // Both contexts hold state for the current thread; the tests clear them in their
        // AfterEach.
        LoginUserContext.setUser(user);
        TenantContext.setTenant(ACCOUNT);
        return user;
    }

    static MockHttpServletRequest request(String... pairs) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/excelOrder/exportXls");
        // Arguments alternate name and value; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            request.addParameter(pairs[i], pairs[i + 1]);
        }
        return request;
    }

    static Map<String, Object> params(MockHttpServletRequest request) {
        Map<String, Object> params = new HashMap<>();
        // Only the first value of each parameter is kept.
        request.getParameterMap().forEach((k, v) -> params.put(k, v[0]));
        return params;
    }

    static String text(Sheet sheet, int row, int col) {
        Row r = sheet.getRow(row);
        // Returns null when the row or the cell is absent, so a missing cell can be told from an
        // empty one.
        return r == null || r.getCell(col) == null ? null : FMT.formatCellValue(r.getCell(col));
    }

    /** all texts of a row, for messages */
    static String row(Sheet sheet, int row) {
        Row r = sheet.getRow(row);
        StringBuilder sb = new StringBuilder();
        if (r != null) {
            // getLastCellNum is one past the last cell index, or -1 for an empty row. Each cell is
            // followed by '|' and an absent cell adds "null", so cells A, B, C give "A|B|C|".
            for (int c = 0; c < r.getLastCellNum(); c++) {
                sb.append(text(sheet, row, c)).append('|');
            }
        }
        return sb.toString();
    }
}
