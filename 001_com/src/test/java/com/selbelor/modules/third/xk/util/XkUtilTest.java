/*
 * Tests XkUtil against an InterfacePlatformStub that holds three PUR_PurchaseOrder rows and one
 * attachment. It covers paged bill queries sent through InterfaceUtil.callInterface, and the
 * mapping of positional row arrays onto beans from a comma-separated key list with loadDataListNew
 * and loadDataList. It also covers the attachment id lookup, the download of the attachment as
 * base64 parts, and the status readers gerResultInfo and getResultArray. Stub data is loaded once
 * in standIns. Before each test, the interface mappings and credentials are reseeded and
 * TenantContext is set, and it is cleared after each test.
 */
package com.selbelor.modules.third.xk.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.third.vo.QueryParam;
import com.selbelor.modules.third.vo.XKCommonEntity;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.tencent.supersonic.StandaloneLauncher;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** K/3 (XK) queries through the platform: result status, paging, positional rows to beans, chunked attachments. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class XkUtilTest {

    /**
     * Account for every seeded row and call; seed deletes only its mapping rows.
     */
    static final String ACCOUNT = "713041";

    /**
     * The stub listens on this port, and the seeded platform URL uses the same number.
     */
    static final int PORT = 18241;

    /**
     * Key order is column order: loadDataListNew fills key i from column i, and a dotted key fills
     * a property of the nested bean, e.g. column 5 of row 2, "S-2", ends in
     * getFSupplierId().getFNumber().
     */
    static final String KEYS = "FBillNo,FQty,FId,FPrice,FDate,FSupplierId.FNumber,FSupplierId.FName";

    static InterfacePlatformStub platform;

    @Autowired
    private InterfaceUtil interfaceUtil;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Typed target for rows: primitive int and long, BigDecimal, Date and a nested XKCommonEntity;
     * FId values such as 3000000002 exceed int range, so it must be long.
     */
    public static class Bill {
        private String FBillNo;
        private int FQty;
        private long FId;
        private BigDecimal FPrice;
        private Date FDate;
        private XKCommonEntity FSupplierId;

        public String getFBillNo() {
            return FBillNo;
        }

        public void setFBillNo(String value) {
            FBillNo = value;
        }

        public int getFQty() {
            return FQty;
        }

        public void setFQty(int value) {
            FQty = value;
        }

        public long getFId() {
            return FId;
        }

        public void setFId(long value) {
            FId = value;
        }

        public BigDecimal getFPrice() {
            return FPrice;
        }

        public void setFPrice(BigDecimal value) {
            FPrice = value;
        }

        public Date getFDate() {
            return FDate;
        }

        public void setFDate(Date value) {
            FDate = value;
        }

        public XKCommonEntity getFSupplierId() {
            return FSupplierId;
        }

        public void setFSupplierId(XKCommonEntity value) {
            FSupplierId = value;
        }
    }

    /**
     * Wrapper-typed target, used to check that Integer and Long fields are filled as well as
     * primitives.
     */
    public static class Count {
        private Integer FQty;
        private Long FId;

        public Integer getFQty() {
            return FQty;
        }

        public void setFQty(Integer value) {
            FQty = value;
        }

        public Long getFId() {
            return FId;
        }

        public void setFId(Long value) {
            FId = value;
        }
    }

    @BeforeAll
    static void standIns() throws Exception {
        platform = new InterfacePlatformStub().start(PORT);
        // Rows i = 1..3 give FQty 10, 20, 30, FId 3000000001 to 3000000003, FPrice the strings
        // "12.51" to "12.53", and ISO dates with a T separator.
        for (int i = 1; i <= 3; i++) {
            JSONObject row = new JSONObject();
            row.put("FBillNo", "PO-" + i);
            row.put("FQty", 10 * i);
            row.put("FId", 3000000000L + i);
            row.put("FPrice", "12.5" + i);
            row.put("FDate", "2026-12-0" + i + "T08:30:00");
            row.put("FSupplierId.FNumber", "S-" + i);
            row.put("FSupplierId.FName", "Supplier " + i);
            platform.put(ACCOUNT, "PUR_PurchaseOrder", row);
        }
        // Metadata row that getAttachmentIds finds: FileId then FileName, in its key order.
        platform.put(ACCOUNT, "BOS_Attachment", new JSONObject().fluentPut("FileId", "F-1").fluentPut("FileName", "spec.txt"));
        // The content is the base64 of a 40-byte UTF-8 text, and the download is expected to
        // return it in three parts.
        platform.put(ACCOUNT, "xkAttachment", new JSONObject().fluentPut("FileId", "F-1")
                .fluentPut("content", Base64.getEncoder().encodeToString("a K/3 attachment of forty bytes, no more".getBytes(StandardCharsets.UTF_8))));
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @BeforeEach
    void seed() {
        // Sets the thread's tenant for the test; clear removes it so it cannot leak into later
        // work on the same thread.
        TenantContext.setTenant(ACCOUNT);
        jdbc.update("delete from stub_company_interface_config where els_account = ?", ACCOUNT);
        // One statement with three placeholders, all bound to ACCOUNT; xkBillQuery and
        // getAttachmentId share the bill-query code, and the byte stream has its own.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code) values"
                + " ('t41-1', ?, 'xkBillQuery', 'XK_BILL_QUERY'), ('t41-2', ?, 'getAttachmentId', 'XK_BILL_QUERY'),"
                + " ('t41-3', ?, 'getAttachmentByteStream', 'XK_ATTACHMENT_DOWNLOAD')", ACCOUNT, ACCOUNT, ACCOUNT);
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PORT, "srm-app-key", "srm-app-secret");
    }

    @AfterEach
    void clear() {
        TenantContext.clear();
    }

    /**
     * Asks for at most two rows from startRow; with three rows, startRow 0 yields two and startRow
     * 2 yields one.
     */
    private JSONArray page(int startRow) {
        QueryParam query = new QueryParam();
        query.setFormId("PUR_PurchaseOrder");
        query.setFieldKeys(KEYS);
        query.setStartRow(startRow);
        query.setLimit(2);
        JSONObject param = new JSONObject();
        param.put("bus_account", ACCOUNT);
        param.put("srm_interface_code", "xkBillQuery");
        param.put("body", query);
        // Returns the rows, each a JSONArray whose positions follow KEYS.
        return XkUtil.getResultArray(interfaceUtil.callInterface(ACCOUNT, null, param, null));
    }

    @Test
    void pagesQueriesIntoBeansAndFetchesAttachmentsInChunks() throws Exception {
        JSONArray first = page(0);
        assertThat(first).hasSize(2);
        assertThat(page(2)).hasSize(1);

        // Rows are handed over as JSON text, not as the parsed array.
        List<Bill> bills = XkUtil.loadDataListNew(KEYS, Bill.class, first.toJSONString());
        // Index 1 is the second row, so every value below is the i = 2 case.
        Bill bill = bills.get(1);
        assertThat(bill.getFBillNo()).isEqualTo("PO-2");
        assertThat(bill.getFQty()).isEqualTo(20);
        assertThat(bill.getFId()).isEqualTo(3000000002L);
        // isEqualByComparingTo ignores scale, so the string "12.52" from the stub compares by
        // value.
        assertThat(bill.getFPrice()).isEqualByComparingTo("12.52");
        // "2026-12-02T08:30:00" must equal 08:30 that day in the JVM's default time zone, as
        // SimpleDateFormat reads it.
        assertThat(bill.getFDate()).isEqualTo(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-02 08:30"));
        assertThat(bill.getFSupplierId().getFNumber()).isEqualTo("S-2");
        assertThat(bill.getFSupplierId().getFName()).isEqualTo("Supplier 2");
        // the Gson reader: numbers come as 20.0 and are trimmed for the int and long fields
        List<Bill> gson = XkUtil.loadDataList("FBillNo,FQty,FId,FPrice", Bill.class, page(2).toJSONString());
        // page(2) holds only row i = 3, so FQty is 30 and FId is 3000000003.
        assertThat(gson.get(0).getFQty()).isEqualTo(30);
        assertThat(gson.get(0).getFId()).isEqualTo(3000000003L);

        QueryParam query = new QueryParam();
        query.setFormId("BOS_Attachment");
        query.setFieldKeys("FileId,FileName");
        JSONArray ids = XkUtil.getAttachmentIds(query);
        // Each id row follows the query's key order: position 0 is FileId and position 1 is
        // FileName.
        assertThat(ids.getJSONArray(0).getString(1)).isEqualTo("spec.txt");
        List<String> parts = XkUtil.getAttachmentByteStream(ids.getJSONArray(0).getString(0));
        // Each part is decoded on its own before joining, so every part must be valid base64 by
        // itself for the text to be restored.
        assertThat(parts).hasSize(3);
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(new String(Base64.getDecoder().decode(part), StandardCharsets.UTF_8));
        }
        assertThat(text).hasToString("a K/3 attachment of forty bytes, no more");
        // An unknown file id throws ELSBootException, and the message names the id.
        assertThatThrownBy(() -> XkUtil.getAttachmentByteStream("F-404")).isInstanceOf(ELSBootException.class).hasMessageContaining("F-404");
    }

    @Test
    void readsTheResultStatus() {
        // The success case is wrapped in an outer result, and the inner Result object, with Id 7,
        // is what comes back.
        String ok = "{\"result\":{\"Result\":{\"ResponseStatus\":{\"IsSuccess\":true},\"Result\":{\"Id\":7}}}}";
        assertThat(XkUtil.gerResultInfo(ok).getIntValue("Id")).isEqualTo(7);
        // Only the first error's message is expected: "bill locked" appears and "other" does not.
        String failed = "{\"Result\":{\"ResponseStatus\":{\"IsSuccess\":false,\"Errors\":[{\"Message\":\"bill locked\"},{\"Message\":\"other\"}]}}}";
        assertThatThrownBy(() -> XkUtil.gerResultInfo(failed)).hasMessageContaining("bill locked").hasMessageNotContaining("other");
        // Code 200 at the top level still fails when a row's ResponseStatus carries an ErrorCode,
        // and the message is exactly that error's text.
        JSONObject rowError = JSONObject.parseObject("{\"code\":200,\"result\":[[{\"Result\":{\"ResponseStatus\":{\"ErrorCode\":500,"
                + "\"Errors\":[{\"Message\":\"no rights\"}]}}}]]}");
        assertThatThrownBy(() -> XkUtil.getResultArray(rowError)).hasMessage("no rights");
        // A top-level non-200 code throws with the answer's message as the whole message.
        assertThatThrownBy(() -> XkUtil.getResultArray(JSONObject.parseObject("{\"code\":401,\"message\":\"token\"}"))).hasMessage("token");
    }

    @Test
    void fillsWrapperNumbers() throws Exception {
        // The explicit type witness fixes the result type; 3000000003 needs the Long field.
        Count count = XkUtil.<Count>loadDataList("FQty,FId", Count.class, "[[3,3000000003]]").get(0);
        assertThat(count.getFQty()).isEqualTo(3);
        assertThat(count.getFId()).isEqualTo(3000000003L);
        // loadDataListNew also fills the wrapper fields, and 7 becomes Long 7.
        assertThat(XkUtil.loadDataListNew("FQty,FId", Count.class, "[[3,7]]").get(0).getFId()).isEqualTo(7L);
    }
}
