/*
 * Serializable value/text pair with Lombok-generated accessors, equals and hashCode. The
 * all-arguments constructor takes value first, then text.
 */
package com.selbelor.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典项：value 为字典值，text 为显示文本（CommonMapper 查询结果，会缓存到 redis）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DictModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 字典值 */
    private String value;

    /** 字典文本 */
    private String text;
}
