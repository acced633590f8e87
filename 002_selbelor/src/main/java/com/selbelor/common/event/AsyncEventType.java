/*
 * Event type contract; handlers are indexed and looked up by getCode.
 */
package com.selbelor.common.event;

public interface AsyncEventType {

    String getCode();

    String getDesc();
}
