/*
 * Provider-side Dubbo filter that rebuilds the caller context from the attachments set by the
 * consumer filter. When a login user arrives, it goes into LoginUserContext and the user's own
 * account becomes the tenant. Otherwise the els_account attachment becomes the tenant.
 */
package com.selbelor.dubbo.filter;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcException;

@Activate(group = {"provider"})
public class ProviderTraceFilter implements Filter {

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {

        LoginUser user = (LoginUser) invocation.getObjectAttachment("loginUser");
        String  elsAccount = (String)invocation.getObjectAttachment("els_account");
        if (user != null) {
            LoginUserContext.setUser(user);
            // When both attachments are sent, the tenant comes from the user object rather than
            // from els_account.
            TenantContext.setTenant(user.getElsAccount());
            try {
                return invoker.invoke(invocation);
            } finally {
                // The finally block clears only LoginUserContext, and it runs even when the
                // invocation throws.
                LoginUserContext.clear();
            }
        }

        // Reached only when no user was attached; a missing els_account passes null to setTenant.
        TenantContext.setTenant(elsAccount);
        return invoker.invoke(invocation);
    }
}
