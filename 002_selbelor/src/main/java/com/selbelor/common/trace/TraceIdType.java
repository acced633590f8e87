/*
 * Three trace sources, each pairing a Chinese display name with a short prefix string.
 */
package com.selbelor.common.trace;

import lombok.Getter;

public enum TraceIdType {
    MQ("MQ调度", "MQ"),
    JOB("JOB任务调度", "JOB"),
    OUT("外部调度", "OUT");

    /**
     * Lombok generates only getters, so the constructor alone sets these values.
     */
    @Getter private String typeName;
    @Getter private String prefix;

    TraceIdType(String typeName, String prefix) {
        this.typeName = typeName;
        this.prefix = prefix;
    }

    TraceIdType() {
    }
}
