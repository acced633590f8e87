package com.selbelor.dubbo.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.workorder.api.dto.WorkOrderHeadDTO;
import com.selbelor.rpc.service.CoreInvokeOtherRpcService;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Map;

import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.RpcException;
import org.apache.dubbo.rpc.RpcInvocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * ConsumerTraceFilter sends the login user and the tenant with each call; the stand-in provider runs
 * ProviderTraceFilter, and the stand-in's work-order service stores the caller it finds there.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TraceFilterTest {

    @Autowired
    private CoreInvokeOtherRpcService other;

    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void clean() {
        LoginUserContext.clear();
        TenantContext.clear();
        jdbc.update("delete from stub_other_workorder where title like 'rpc-trace-%'");
    }

    /**
     * Each call uses its own title so that its stored row can be found again. The DTO's
     * els_account is always 200001.
     */
    private Map<String, Object> send(String title) {
        WorkOrderHeadDTO order = new WorkOrderHeadDTO();
        order.setElsAccount("200001");
        order.setTitle(title);
        other.createWorkorder(order);
        return jdbc.queryForMap("select caller_account, caller_tenant from stub_other_workorder where title = ?", title);
    }

    @Test
    void loginUserAndTenantReachTheProvider() {
        LoginUser user = new LoginUser();
        user.setElsAccount("200001");
        user.setSubAccount("buyer1");
        user.setCompanySet(JSONObject.parseObject("{\"permissionOpt\":\"1\"}"));
        LoginUserContext.setUser(user);
        // The tenant 300001 differs from the user's account 200001, so the stored caller_tenant
        // shows which of the two the provider used.
        TenantContext.setTenant("300001");
        // with a user, the provider takes the user's tenant
        assertThat(send("rpc-trace-user")).containsEntry("caller_account", "200001_buyer1").containsEntry("caller_tenant", "200001");

        // Once the user is gone, caller_account is null and caller_tenant falls back to the tenant
        // 300001.
        LoginUserContext.clear();
        assertThat(send("rpc-trace-tenant")).containsEntry("caller_account", null).containsEntry("caller_tenant", "300001");
    }

    @Test
    void aFailedCallLeavesNoUserOnTheThread() {
        RpcInvocation invocation = new RpcInvocation();
        // The provider filter gets an empty LoginUser under the attachment key loginUser.
        invocation.setObjectAttachment("loginUser", new LoginUser());
        Invoker<?> invoker = mock(Invoker.class);
        // The mock throws for exactly this invocation, so the filter's invoke ends with the
        // exception.
        when(invoker.invoke(invocation)).thenThrow(new RpcException("down"));
        assertThatThrownBy(() -> new ProviderTraceFilter().invoke(invoker, invocation)).isInstanceOf(RpcException.class);
        // Even though invoke threw, no user may remain on the thread, where it would be seen by
        // the next call handled on it.
        assertThat(LoginUserContext.getUser()).isNull();
    }
}
