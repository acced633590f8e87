/*
 * Spring Cloud Stream binding that exposes an output message channel named outputLog.
 */
package com.selbelor.config;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface SourceLog {
	String OUTPUT_LOG = "outputLog";

	@Output(OUTPUT_LOG)
	MessageChannel outputLog();
}
