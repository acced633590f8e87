/*
 * Serializable log record whose five fields are all plain strings; Lombok generates accessors and
 * both constructors. The all-arguments constructor takes body, timestamp, threadName, className
 * and level, in that order.
 */
package com.selbelor.common.log.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 放入 LoggerQueue 的一条日志
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoggerMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 日志内容 */
    private String body;

    /** 时间 */
    private String timestamp;

    /** 线程名 */
    private String threadName;

    /** 类名 */
    private String className;

    /** 日志级别 */
    private String level;
}
