/*
 * Builds an OA workflow-creation request from a nested JSON body with
 * OAUtil.getDoCreateWorkflowRequest and checks its shape. It then sends the original body through
 * InterfaceUtil.callInterface to an InterfacePlatformStub HTTP server and reads the answer with
 * OAUtil.getResult. The stub starts once for the class on a fixed port. Before each test, the
 * account's interface mapping and platform credentials are reseeded so callInterface routes to
 * that stub. The error branches of getResult are checked directly against hand-written answers.
 */
package com.selbelor.modules.third.oa.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.ThirdAuthSeed;
import com.selbelor.stubs.platform.InterfacePlatformStub;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The OA workflow request is built from head and item JSON, sent through the platform, and its answer read. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OAUtilTest {

    /**
     * Account under which the mapping and credentials are seeded and every call is made; seed
     * deletes only this account's rows.
     */
    static final String ACCOUNT = "713040";

    /**
     * The stub listens here and ThirdAuthSeed points the account's platform base URL at the same
     * port, so the two must agree.
     */
    static final int PORT = 18240;

    /**
     * Shared by the class: started in standIns, stopped in stop; received() keeps each body it was
     * sent, in order.
     */
    static InterfacePlatformStub platform;

    @Autowired
    private InterfaceUtil interfaceUtil;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    static void standIns() throws Exception {
        platform = new InterfacePlatformStub().start(PORT);
    }

    @AfterAll
    static void stop() {
        platform.stop();
    }

    @BeforeEach
    void seed() {
        // Clearing first lets the insert of id 't40-1' run again before every test without a
        // duplicate row.
        jdbc.update("delete from stub_company_interface_config where els_account = ?", ACCOUNT);
        // Maps createOaWorkflow, the srm_interface_code that submit sends, to the platform's
        // interface code.
        jdbc.update("insert into stub_company_interface_config (id, els_account, srm_interface_code, interface_code) values"
                + " ('t40-1', ?, 'createOaWorkflow', 'OA_CREATE_WORKFLOW')", ACCOUNT);
        ThirdAuthSeed.platform(jdbc, ACCOUNT, "http://127.0.0.1:" + PORT, "srm-app-key", "srm-app-secret");
    }

    /**
     * creatorId is spliced into the JSON text as-is, so callers pass a quoted string such as
     * "\"u-1\"" or the bare literal null.
     */
    private String submit(String creatorId) {
        JSONObject json = JSON.parseObject("{\"in0\":{\"requestName\":\"PO-1\",\"creatorId\":" + creatorId + ","
                + "\"head\":{\"orderNumber\":\"PO-1\",\"amount\":1250.5},\"item\":{\"formtable_dt1\":{\"material\":\"M-7\",\"qty\":3}},"
                + "\"workflowBaseInfo\":{\"workflowId\":\"88\"}}}");
        JSONObject request = OAUtil.getDoCreateWorkflowRequest(json).getJSONObject("in0");
        // requestLevel is absent from the input, so the builder must supply "2" itself.
        assertThat(request.getString("requestLevel")).isEqualTo("2");
        assertThat(request.getJSONObject("workflowBaseInfo").getString("workflowId")).isEqualTo("88");
        // Numbers become string field values, for example amount 1250.5 becomes fieldValue
        // "1250.5" and orderNumber becomes "PO-1".
        assertThat(JSON.toJSONString(request.getJSONObject("workflowMainTableInfo")))
                .contains("\"fieldName\":\"amount\"", "\"fieldValue\":\"1250.5\"").contains("\"fieldValue\":\"PO-1\"");
        // The item key formtable_dt1 becomes the detail table's tableDBName, and qty 3 becomes
        // fieldValue "3".
        assertThat(JSON.toJSONString(request.getJSONObject("workflowDetailTableInfos")))
                .contains("\"tableDBName\":\"formtable_dt1\"").contains("\"fieldName\":\"qty\"", "\"fieldValue\":\"3\"");
        JSONObject param = new JSONObject();
        param.put("bus_account", ACCOUNT);
        param.put("srm_interface_code", "createOaWorkflow");
        // The original json, not the built request, goes out as the body.
        param.put("body", json);
        return OAUtil.getResult(interfaceUtil.callInterface(ACCOUNT, null, param, null));
    }

    @Test
    void createsTheWorkflowAndReadsTheAnswerCodes() {
        String requestId = submit("\"u-1\"");
        // The request id must parse as a long, so a non-numeric answer fails here.
        assertThat(Long.parseLong(requestId)).isGreaterThan(1000);
        // The last received body still carries creatorId "u-1", so the body reached the stub
        // unchanged.
        assertThat(platform.received().get(platform.received().size() - 1).getJSONObject("body").getJSONObject("in0")
                .getString("creatorId")).isEqualTo("u-1");
        // the OA refuses a creator it does not know with "-2"
        assertThatThrownBy(() -> submit("null")).isInstanceOf(ELSBootException.class).hasMessage("提交OA审批异常：用户没有流程创建权限 ");
        // An answer with code 200 whose out is not an id throws with the bare message and no
        // detail appended.
        assertThatThrownBy(() -> OAUtil.getResult(JSON.parseObject("{\"code\":200,\"success\":true,\"result\":{\"out\":\"failed\"}}")))
                .hasMessage("提交OA审批异常");
        // A non-200 answer throws with the answer's own message in the text.
        assertThatThrownBy(() -> OAUtil.getResult(JSON.parseObject("{\"code\":500,\"message\":\"down\"}")))
                .hasMessageContaining("down");
    }
}
