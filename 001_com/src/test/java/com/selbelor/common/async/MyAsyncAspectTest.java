/*
 * Calls @MyAsync methods of ReportService and checks what ran on the other side: the thread name,
 * the tenant and the logged-in user. The caller sets user and tenant just before the call and
 * clears them after, so the values read on the pool come from what the aspect carried over. A
 * failure on the pool does not reach the caller; the second test finds it in the captured output.
 */
package com.selbelor.common.async;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.stereotype.Service;

/**
 * A @MyAsync method of a business service (supplied here) runs on srmPoolExecutor with the
 * caller's tenant and user, and the caller goes on at once.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MyAsyncAspectTest {

    @Autowired
    private ReportService reportService;

    @Test
    void myAsyncMethodRunsOnThePoolWithTheCallersTenantAndUser() throws Exception {
        LoginUserContext.setUser(DataLayer.user(null, null, "aspect-async", null));
        TenantContext.setTenant("aspect-tenant");
        // The method completes this future from the pool thread; the wait below is capped at ten
        // seconds instead of blocking forever.
        CompletableFuture<String> seen = new CompletableFuture<>();
        try {
            reportService.build(seen);
            // Expected form: "srm-pool-… aspect-tenant aspect-async", that is, thread name, tenant
            // and sub-account joined by spaces.
            assertThat(seen.get(10, TimeUnit.SECONDS)).startsWith("srm-pool-").endsWith(" aspect-tenant aspect-async");
        } finally {
            LoginUserContext.clear();
            TenantContext.clear();
        }
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void aFailureOnThePoolIsLogged(CapturedOutput output) throws Exception {
        // Returns normally although the method throws, because the body runs on the pool.
        reportService.fail();
        // Polls the captured output up to 40 times, 250 ms apart, for the logged message.
        for (int i = 0; i < 40 && !output.getOut().contains("aspect report failed"); i++) {
            Thread.sleep(250);
        }
        assertThat(output.getOut()).contains("aspect report failed");
    }

    /**
     * A nested bean, reached through the injected reference so that calls pass through the aspect.
     */
    @Service
    public static class ReportService {
        @MyAsync
        public void build(CompletableFuture<String> seen) {
            seen.complete(Thread.currentThread().getName() + " " + TenantContext.getTenant() + " " + SysUtil.getLoginUser().getSubAccount());
        }

        @MyAsync
        public void fail() {
            throw new IllegalStateException("aspect report failed");
        }
    }
}
