/*
 * Moves each MyAsync method call onto the shared srmPoolExecutor. The caller's tenant ID and login
 * user are read first on the calling thread, set again inside the pool task before proceed, and
 * cleared afterward; the caller returns without waiting.
 */
package com.selbelor.common.async;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Component;

@Aspect
@Component
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class MyAsyncAspect {

    private static final Logger log = LoggerFactory.getLogger(MyAsyncAspect.class);

    /**
     * 共用线程池
     */
    @Resource(name = "srmPoolExecutor")
    private ThreadPoolExecutor srmPoolExecutor;

    @Pointcut("@annotation(com.selbelor.common.async.MyAsync)")
    public void pointCut() {    }

    @Around("pointCut()")
    public void around(ProceedingJoinPoint point) throws Throwable {
        //原线程租户ID
        String tenant = TenantContext.getTenant();
        //原线程用户信息
        LoginUser loginUser = SysUtil.getLoginUser();
        // Returns at once; the executor's rejection handling applies if the pool cannot accept the
        // task.
        srmPoolExecutor.execute(() -> {
            try {
                //新线程获取原线程用户
                LoginUserContext.setUser(loginUser);
                //新线程继承原线程租户ID
                TenantContext.setTenant(tenant);
                point.proceed();
            } catch (Throwable e) {
                // Errors are logged only, since the caller has already returned.
                log.error("异步方法执行失败:", e);
                return;
            }finally {
                // Runs even when proceed throws, so a reused pool thread keeps no user or tenant
                // from this call.
                LoginUserContext.clear();
                TenantContext.clear();
            }
        });

    }
}
