/*
 * Holds one dotted configuration property key as a compile-time constant.
 */
package com.selbelor.common.constant;

public interface ElsCofigConstant {
	
	/** 微服务地址 */
    String SERVICE_ADDRESS="service.address";
    
}
