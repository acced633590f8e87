/*
 * Runs ErrorExcelHandlerService through a subclass that checks each row against typed template
 * items, drops the rows that fail and then calls errorHandle. The test reads back what that
 * stored: a success count, a Redis hash under the import key with a "title" entry and error rows
 * numbered from "0", and a row in stub_file_task. The keys and the task row are deleted after each
 * test, so a run never sees error rows from an earlier one.
 */
package com.selbelor.common.excel.service;

import static com.selbelor.common.excel.service.ExcelOrderFixture.ACCOUNT;
import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.excel.util.ExcelRedisKeyGenerateUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.base.api.dto.ExcelImportDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** A business importer drops rows that break the template field types and records them. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErrorExcelHandlerServiceTest {

    /**
     * The keys are built from the business type, the account and the task id, the same values
     * dto() passes in, so they match what the service writes.
     */
    private static final String TASK = "excelImportTask";
    private static final String KEY = ExcelRedisKeyGenerateUtil.generateImportKey("excelOrder", ACCOUNT, TASK);
    private static final String COUNT_KEY = ExcelRedisKeyGenerateUtil.generateImportSuccessCountKey("excelOrder", TASK);

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    /** An importer in the shape a business module writes. */
    static class OrderImporter extends ErrorExcelHandlerService {
        /**
         * Maps each field name to its template item; the item's field type (date, number, float,
         * ladderPrice or text) selects the check applied to that field.
         */
        private final Map<String, TemplateConfigItemDTO> items = new HashMap<>();

        OrderImporter() {
            for (String[] f : new String[][]{{"orderDate", "date"}, {"quantity", "number"}, {"price", "float"}, {"ladder", "ladderPrice"}, {"remark", "text"}}) {
                TemplateConfigItemDTO item = new TemplateConfigItemDTO();
                item.setFieldName(f[0]);
                item.setFieldType(f[1]);
                items.put(f[0], item);
            }
        }

        /**
         * The iterator is handed to the check so a failing row can be removed from the list in
         * place. total is taken before the loop, so errorHandle gets the original count. The
         * return value is the number of rows left.
         */
        int importRows(List<Map<String, Object>> rows, ExcelImportDTO dto) {
            int total = rows.size();
            for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext(); ) {
                // Arguments are evaluated left to right, so it.next() runs once per iteration,
                // after the iterator itself is passed.
                checkDisableConfigItemData(dto, it, items, null, it.next());
            }
            errorHandle(true, dto, ACCOUNT, total);
            return rows.size();
        }
    }

    @Autowired
    private RedisUtil redis;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void cleanUp() {
        redis.del(KEY, COUNT_KEY);
        jdbc.update("delete from stub_file_task where id = ?", TASK);
    }

    /**
     * orderStatus holds the code and orderStatus_dictText its display text; the stored error row
     * shows the display text 完成.
     */
    private static Map<String, Object> row(String date, String quantity, String price, String ladder) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderStatus", "1");
        row.put("orderStatus_dictText", "完成");
        row.put("orderDate", date);
        row.put("quantity", quantity);
        row.put("price", price);
        row.put("ladder", ladder);
        row.put("remark", "x");
        return row;
    }

    /**
     * The error title list is wrapped in an ArrayList so it can be modified.
     */
    private static ExcelImportDTO dto() {
        ExcelImportDTO dto = new ExcelImportDTO();
        dto.setErrorExcelRunnerId(TASK);
        dto.setExcelBusinessOptType("excelOrder");
        dto.setExcelBusinessOptTypeName("订单导入");
        dto.setErrorTitleList(new ArrayList<>(Arrays.asList("订单号")));
        return dto;
    }

    @Test
    void badRowsAreRemovedMarkedAndStoredWithTheErrorTask() {
        // Only the first row passes. The second fails its date, quantity and price checks but has
        // valid ladder JSON. The third fails only on ladder. So one row is kept and the success
        // count is 1.
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(
                row("2026-03-01", "3", "1.5", "{\"1\":2}"),
                row("next week", "3.5", "abc", "{\"1\":2}"),
                row("2026-03-01", "3", "1.5", "not json")));
        OrderImporter importer = new OrderImporter();
        assertThat(importer.importRows(rows, dto())).isEqualTo(1);
        assertThat(redis.get(COUNT_KEY)).isEqualTo(1);
        assertThat(redis.hget(KEY, "title")).isEqualTo(Arrays.asList("订单号"));
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) redis.hget(KEY, "0");
        assertThat(first).containsEntry("处理状态", "导入失败").containsEntry("orderStatus", "完成");
        // One record message lists every failing field of its row.
        assertThat((String) first.get("错误结果记录")).contains("orderDate").contains("quantity").contains("price").doesNotContain("ladder");
        assertThat((String) ((Map<?, ?>) redis.hget(KEY, "1")).get("错误结果记录")).isEqualTo("ladder数据不符合JSON格式要求;");
        // The error task row records the kind, the account and the business type.
        assertThat(jdbc.queryForMap("select * from stub_file_task where id = ?", TASK))
                .containsEntry("kind", "import").containsEntry("els_account", ACCOUNT).containsEntry("business_type", "excelOrder");

        // a second batch of the same task goes on after the stored rows, not after the title field
        List<Map<String, Object>> more = new ArrayList<>(Arrays.asList(row("x", "1", "1", "{}")));
        // Only the task row is removed; the Redis hash stays, so the second batch adds to the
        // stored error rows.
        jdbc.update("delete from stub_file_task where id = ?", TASK);
        new OrderImporter().importRows(more, dto());
        // The four hash fields are "title", "0", "1" and the new "2". Numbering went on from the
        // two stored rows, not from all three fields, which would have given "3".
        assertThat(redis.mapLen(KEY)).isEqualTo(4);
        assertThat(redis.hget(KEY, "2")).isNotNull();
    }
}
