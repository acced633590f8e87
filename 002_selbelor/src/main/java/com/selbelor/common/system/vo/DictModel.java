/*
 * Serializable value/text pair with Lombok-generated accessors, equals and hashCode; the
 * all-arguments constructor takes value first, then text.
 */
package com.selbelor.common.system.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典项：value 为字典值，text 为显示文本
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
