/*
 * Spring application event that carries a payload as its source plus an AsyncEventType, which
 * AsyncEventListener uses to pick the handlers.
 */
package com.selbelor.common.event;

import org.springframework.context.ApplicationEvent;

public class AsyncEvent extends ApplicationEvent {

    private AsyncEventType asyncEventType;

    /**
     * Leaves the type null; set it before publishing, since the listener reads its code.
     */
    public AsyncEvent(Object source) {
        super(source);
    }

    public AsyncEvent(Object source, AsyncEventType asyncEventType) {
        super(source);
        this.asyncEventType = asyncEventType;
    }

    public AsyncEventType getAsyncEventType() {
        return asyncEventType;
    }

    public void setAsyncEventType(final AsyncEventType asyncEventType) {
        this.asyncEventType = asyncEventType;
    }
}
