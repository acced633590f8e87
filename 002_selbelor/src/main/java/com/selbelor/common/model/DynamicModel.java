/*
 * Serializable holder for a single string field value; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.selbelor.common.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 动态模型
 * 
 *
 */
@Data
public class DynamicModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 字段值
	 */
	private String fieldValue;
}
