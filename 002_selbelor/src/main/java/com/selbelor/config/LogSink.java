package com.selbelor.config;

/**
 * Holds the name inputLog as a shared constant for log input.
 */
public interface LogSink {

    String INPUT_LOG = "inputLog";

}
