/*
 * Integration tests of the background export. 2001 orders exceed the export limit, so exportXls
 * throws ELSExcelExportException carrying a task id instead of returning a view. The tests poll
 * the stub_file_task row until it is done or failed, then read the written workbook from
 * stub_file. A Redis lock keyed by account, sub-account and business type refuses a second large
 * export while one runs. A sensitive-field list set before each test masks two columns, and every
 * test starts and ends with the lock deleted and the thread contexts cleared.
 */
package com.selbelor.common.excel.service;

import static com.selbelor.common.excel.service.ExcelOrderFixture.ACCOUNT;
import static com.selbelor.common.excel.service.ExcelOrderFixture.USER;
import static com.selbelor.common.excel.service.ExcelOrderFixture.row;
import static com.selbelor.common.excel.service.ExcelOrderFixture.text;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.exception.ELSExcelExportException;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;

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

/** Above els.config.export.limit (2000 by default) the export runs as a background task. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelTaskExportTest {

    /**
     * Built from ACCOUNT, the sub-account 1001 that login() sets, and the business type
     * excelOrder.
     */
    private static final String LOCK = "srm:task:export:" + ACCOUNT + ":1001:excelOrder";

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private ExcelOrderController controller;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RedisUtil redis;

    @BeforeEach
    void rows() {
        // One row above the 2000 limit is enough to switch to the task path.
        ExcelOrderFixture.orders(jdbc, 2001);
        // Three visible columns in this order; amount is not among them, so the sheet gets no
        // totals row.
        jdbc.update("insert into stub_user_column (id, user_id, table_code, column_code, column_name, hidden, sort) values "
                + "('excelc1', ?, 'excelOrderList', 'orderNumber', '订单号', 0, 1), ('excelc2', ?, 'excelOrderList', 'phone', '电话', 0, 2), "
                + "('excelc3', ?, 'excelOrderList', 'orderStatus', '状态', 0, 3)", USER, USER, USER);
        // A lock left over from an earlier run would make the first export be refused.
        redis.del(LOCK);
        ExcelOrderFixture.login();
        PermissionSensitiveFieldDTO number = new PermissionSensitiveFieldDTO();
        number.setFieldCode("orderNumber");
        number.setReplaceType("2");
        PermissionSensitiveFieldDTO phone = new PermissionSensitiveFieldDTO();
        phone.setFieldCode("phone");
        phone.setReplaceType("3");
        // Replace types 2 and 3 go to order number and phone; the large test expects these as
        // PO0*** and 138****5678.
        SensitiveFieldListDataUtil.setData(Arrays.asList(number, phone));
    }

    @AfterEach
    void cleanUp() {
        ExcelOrderFixture.cleanUp(jdbc);
        redis.del(LOCK);
        LoginUserContext.clear();
        TenantContext.clear();
        SensitiveFieldListDataUtil.clear();
    }

    private String start(MockHttpServletRequest request) {
        // The exception marks that a task started, and its task id keys the row polled below.
        return assertThrows(ELSExcelExportException.class, () -> controller.exportXls(request, ExcelOrderFixture.params(request))).getTaskId();
    }

    private Map<String, Object> awaitTask(String taskId) throws InterruptedException {
        // Polls up to 240 times, 500 ms apart, which is about two minutes. A non-null fail_times
        // ends the wait as failed, and task_status "1" ends it as done.
        for (int i = 0; i < 240; i++) {
            Map<String, Object> task = jdbc.queryForMap("select * from stub_file_task where id = ?", taskId);
            if (task.get("fail_times") != null || "1".equals(task.get("task_status"))) {
                return task;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("task " + taskId + " did not end");
    }

    @Test
    void largeExportRunsAsTaskThatMasksUploadsAndMarksDone() throws Exception {
        String taskId = start(ExcelOrderFixture.request("fileName", "大订单", "defineColumnCode", "excelOrderList"));
        // The lock value starts with the file name followed by 报表_.
        assertThat(redis.get(LOCK)).asString().startsWith("大订单报表_");
        // a second large export of the same user is refused while the lock lives
        ELSBootException refused = assertThrows(ELSBootException.class, () -> controller.exportXls(
                ExcelOrderFixture.request("fileName", "大订单", "defineColumnCode", "excelOrderList"), ExcelOrderFixture.params(
                        ExcelOrderFixture.request("fileName", "大订单", "defineColumnCode", "excelOrderList"))));
        assertThat(refused.getMessage()).contains("已存在");

        Map<String, Object> task = awaitTask(taskId);
        // Besides the status, the row must name the business type excelOrder and the kind export.
        assertThat(task).containsEntry("task_status", "1").containsEntry("business_type", "excelOrder").containsEntry("kind", "export");
        // The task row's task_file_path leads to the stored file, which must belong to tenant
        // ACCOUNT.
        Map<String, Object> file = jdbc.queryForMap("select tenant_id, content from stub_file where file_path = ?", task.get("task_file_path"));
        assertThat(file.get("tenant_id")).isEqualTo(ACCOUNT);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream((byte[]) file.get("content")))) {
            Sheet sheet = wb.getSheet("大订单");
            assertThat(text(sheet, 0, 0)).isEqualTo("大订单报表");
            assertThat(row(sheet, 1)).contains("合计:2001");
            assertThat(row(sheet, 2)).isEqualTo("订单号|电话|状态|");
            // Either dictionary text is accepted, so the assertion does not depend on which order
            // lands first.
            assertThat(row(sheet, 3)).matches("PO0\\*\\*\\*\\|138\\*\\*\\*\\*5678\\|(新建|完成)\\|");
            // Title, info and header take indexes 0 to 2, followed by 2001 order rows and no
            // totals row, so the last index is 2 + 2001 = 2003.
            assertThat(sheet.getLastRowNum()).isEqualTo(2 + 2001);
        }
    }

    @Test
    void failingLoaderMarksTheTaskFailedWithTheMessage() throws Exception {
        // With excelfail set, the task is expected to fail, and the message checked below comes
        // from that failure.
        String taskId = start(ExcelOrderFixture.request("fileName", "坏订单", "defineColumnCode", "excelOrderList", "excelfail", "1"));
        Map<String, Object> task = awaitTask(taskId);
        // The status stays "0", fail_times records one failure, and the error message is kept on
        // the task row.
        assertThat(task).containsEntry("task_status", "0").containsEntry("fail_times", 1);
        assertThat((String) task.get("error_message")).contains("order store unavailable");
    }
}
