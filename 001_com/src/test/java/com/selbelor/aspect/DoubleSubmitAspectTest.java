/*
 * Builds its own proxy of ProbeController carrying only DoubleSubmitAspect and binds a mock
 * request whose session id is unique per run. It then submits the same form and a different form
 * to check the two-second refusal window. The aspect's Redis keys are DOUBLE_SUBMIT_ + session id
 * + method name + argument, which the finally block deletes.
 */
package com.selbelor.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.probe.ProbeController;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Behind the licence gate: the program's DoubleSubmitAspect around a business controller that the test
 * supplies (the licence check, DictAspect's, is left out of this proxy).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DoubleSubmitAspectTest {

    @Autowired
    private DoubleSubmitAspect doubleSubmitAspect;
    @Autowired
    private RedisUtil redisUtil;

    @Test
    void secondIdenticalSubmitOfASessionWithinTwoSecondsIsRefused() throws Exception {
        AspectJProxyFactory factory = new AspectJProxyFactory(new ProbeController());
        // ProbeController is a class, so the proxy must subclass it rather than implement
        // interfaces.
        factory.setProxyTargetClass(true);
        factory.addAspect(doubleSubmitAspect);
        ProbeController controller = factory.getProxy();
        String session = "aspect-session-" + System.nanoTime();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(new MockHttpSession(null, session));
        // The aspect reads the session from the thread-bound request, so this must precede the
        // calls.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            int before = ProbeController.CALLS.get();
            assertThat(controller.submit("form-a").isSuccess()).isTrue();
            Result<Integer> again = controller.submit("form-a");
            assertThat(again.isSuccess()).isFalse();
            assertThat(again.getMessage()).isEqualTo("请勿重复提交");
            // A different argument makes a different key and is accepted at once.
            assertThat(controller.submit("form-b").isSuccess()).isTrue();
            // Sleeping past two seconds lets the first key expire, so form-a is accepted again.
            Thread.sleep(2100);
            assertThat(controller.submit("form-a").isSuccess()).isTrue();
            // The three accepted calls reached the method; the refused one did not.
            assertThat(ProbeController.CALLS.get()).isEqualTo(before + 3);
        } finally {
            RequestContextHolder.resetRequestAttributes();
            redisUtil.del("DOUBLE_SUBMIT_" + session + "submitform-a", "DOUBLE_SUBMIT_" + session + "submitform-b");
        }
    }
}
