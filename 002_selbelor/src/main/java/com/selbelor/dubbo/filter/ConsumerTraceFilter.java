/*
 * Consumer-side Dubbo filter that copies the caller's login user and current tenant into the
 * invocation's attachments before forwarding the call, so the provider-side filter can rebuild
 * that context on the remote thread.
 */
package com.selbelor.dubbo.filter;

import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcException;

/**
 * 调用者端过滤器，将请求发起者的一些信息通过rpc调用传递给服务提供者
 * Activate 表示服务运用 group = “consumer” 表示，只对服务消费者端过滤器进行扩展
 */
@Activate(group = {"consumer"})
public class ConsumerTraceFilter implements Filter {

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {

        //绑定到请求，夹带到服务端
        invocation.setAttachment("loginUser", SysUtil.getLoginUser());
        // The provider filter reads els_account only when no loginUser attachment arrives.
        invocation.setAttachment("els_account", TenantContext.getTenant());
        return invoker.invoke(invocation);
    }
}
