package com.selbelor.common.event;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Component;

/**
 * AsyncEventNotifier.notify reaches the AsyncEventHandler beans of the event's type (one is
 * supplied here) through AsyncEventListener, on srmPoolExecutor; a type without handler does no harm to the caller.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AsyncEventListenerTest {

    static final CompletableFuture<String> HANDLED = new CompletableFuture<>();

    @Test
    void notifyReachesTheHandlersOfItsTypeAndATypeWithoutHandlerIsHarmless() throws Exception {
        // the listener runs on the pool: its failure to find a handler never reaches the caller
        assertThatCode(() -> AsyncEventNotifier.notify("aspect-d-1", "aspect-acc", "aspect-els", "aspect-sub", TestEventType.NOBODY)).doesNotThrowAnyException();
        AsyncEventNotifier.notify("aspect-d-1", "aspect-acc", "aspect-els", "aspect-sub", TestEventType.ORDER_DONE);
        assertThat(HANDLED.get(10, TimeUnit.SECONDS)).isEqualTo("aspect-d-1 aspect-els aspect-sub on srm-pool");
    }

    enum TestEventType implements AsyncEventType {
        ORDER_DONE, NOBODY;

        @Override
        public String getCode() {
            return "aspect_" + name();
        }

        @Override
        public String getDesc() {
            return name();
        }
    }

    @Component
    public static class OrderDoneHandler implements AsyncEventHandler {
        @Override
        public void doHandle(AsyncEventMessage message) {
            HANDLED.complete(message.getDataId() + " " + message.getElsAccount() + " " + message.getSubAccount() + " on "
                    + Thread.currentThread().getName().replaceAll("-\\d+$", ""));
        }

        @Override
        public List<AsyncEventType> getSupportEventTypes() {
            return List.of(TestEventType.ORDER_DONE);
        }
    }
}
