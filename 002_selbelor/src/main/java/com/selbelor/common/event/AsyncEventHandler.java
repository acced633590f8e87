/*
 * Handler bean contract: the event types it accepts, and how it processes a message.
 */
package com.selbelor.common.event;

import java.util.List;

public interface AsyncEventHandler {

    void doHandle(AsyncEventMessage eventMessage);

    List<AsyncEventType> getSupportEventTypes();
}
