/*
 * Sends each published AsyncEvent to the handlers registered for its type code. After
 * construction, all AsyncEventHandler beans are read from the context and indexed by the codes
 * they support; each event then looks up that index and passes its source message to those
 * handlers in turn.
 */
package com.selbelor.common.event;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncEventListener implements ApplicationListener<AsyncEvent> {

    private final ApplicationContext applicationContext;

    /**
     * Maps an event type code to its handlers; it is built once in initHandler and only read
     * afterwards.
     */
    private HashMap<String, List<AsyncEventHandler>> asyncHandleDict;

    public AsyncEventListener(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @PostConstruct
    public void initHandler() {
        Map<String, AsyncEventHandler> handlerMap = applicationContext.getBeansOfType(AsyncEventHandler.class);
        asyncHandleDict = new HashMap<>(handlerMap.size());
        for (Map.Entry<String, AsyncEventHandler> entity : handlerMap.entrySet()) {
            AsyncEventHandler handler = entity.getValue();
            List<AsyncEventType> supportEventTypes = handler.getSupportEventTypes();
            // A handler that reports null or no types is never indexed.
            if (CollectionUtil.isEmpty(supportEventTypes)) {
                continue;
            }
            for (AsyncEventType eventType : supportEventTypes) {
                // The current handler goes first and the earlier ones are appended, so for one
                // code the last handler met runs first; for example, A then B both on code X gives
                // [B, A].
                List<AsyncEventHandler> temHandleList = Lists.newArrayList(handler);
                if (asyncHandleDict.containsKey(eventType.getCode())) {
                    temHandleList.addAll(asyncHandleDict.get(eventType.getCode()));
                }
                asyncHandleDict.put(eventType.getCode(), temHandleList);
            }
        }
    }

    @Override
    @Async("srmPoolExecutor")
    public void onApplicationEvent(AsyncEvent event) {
        // Expects the event's source to be an AsyncEventMessage; the cast fails otherwise.
        asyncHandleDict.get(event.getAsyncEventType().getCode()).forEach(handle -> {
            handle.doHandle(((AsyncEventMessage) event.getSource()));
        });
    }
}
