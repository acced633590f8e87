/*
 * Process-wide singleton wrapping a bounded queue of at most 10000 LoggerMessage objects, filled
 * by push and drained by poll.
 */
package com.selbelor.common.log.vo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LoggerQueue {

    public static final int QUEUE_MAX_SIZE = 10000;

    private static LoggerQueue alarmMessageQueue = new LoggerQueue();


    private LoggerQueue() {
    }


    private BlockingQueue blockingQueue = new LinkedBlockingQueue<LoggerMessage>(QUEUE_MAX_SIZE);

    public static LoggerQueue getInstance() {
        return alarmMessageQueue;
    }

    public boolean push(LoggerMessage log) {
        // add throws IllegalStateException instead of waiting when the queue is full.
        return blockingQueue.add(log);
    }

    public LoggerMessage poll() {
        LoggerMessage result = null;
        try {
            // Blocks until a message arrives; returns null if interrupted.
            result = (LoggerMessage) blockingQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
