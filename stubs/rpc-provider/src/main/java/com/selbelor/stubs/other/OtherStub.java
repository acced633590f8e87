package com.selbelor.stubs.other;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.other.api.dto.LicenseDTO;
import com.selbelor.modules.workorder.api.dto.WorkOrderHeadDTO;
import com.selbelor.rpc.service.CoreInvokeOtherRpcService;
import com.selbelor.stubs.base.StubDb;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in of the "other" module: work orders and Panshi calls are stored (with the caller that the call context
 * names: ProviderTraceFilter puts the program's login user and tenant in LoginUserContext/TenantContext here).
 * The licence service always refuses: no licence is issued here.
 */
@DubboService
public class OtherStub implements CoreInvokeOtherRpcService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public void createWorkorder(WorkOrderHeadDTO message) {
        jdbc.update("insert into stub_other_workorder (id, els_account, title, content, caller_account, caller_tenant, create_time)"
                + " values (:id, :els, :title, :content, :caller, :tenant, :now)", caller()
                .addValue("els", message.getElsAccount()).addValue("title", message.getTitle()).addValue("content", message.getContent()));
    }

    /** always refuses: there is no licence, no key and no secret here */
    @Override
    public LicenseDTO getLicenseInfo() {
        throw new IllegalStateException("no licence is issued (stand-in of the licence service)");
    }

    /** stores the call; the answer names the stored call and echoes what was sent */
    @Override
    public JSONObject callPanshi(String interfaceCode, JSONObject params) {
        MapSqlParameterSource call = caller().addValue("code", interfaceCode).addValue("params", params == null ? null : params.toJSONString());
        jdbc.update("insert into stub_other_panshi_call (id, interface_code, params, caller_account, caller_tenant, create_time)"
                + " values (:id, :code, :params, :caller, :tenant, :now)", call);
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("callId", call.getValue("id"));
        answer.put("interfaceCode", interfaceCode);
        answer.put("result", params);
        return answer;
    }

    /** a new id, now, and who called: the login user's "elsAccount_subAccount" and the tenant of the call context */
    private static MapSqlParameterSource caller() {
        LoginUser user = LoginUserContext.getUser();
        return new MapSqlParameterSource("id", StubDb.newId())
                .addValue("caller", user == null ? null : user.getElsAccount() + "_" + user.getSubAccount())
                .addValue("tenant", TenantContext.getTenant()).addValue("now", StubDb.now());
    }
}
