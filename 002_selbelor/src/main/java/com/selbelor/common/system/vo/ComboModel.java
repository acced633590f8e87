/*
 * Serializable id/title pair with Lombok-generated accessors; the all-arguments constructor takes
 * id first, then title.
 */
package com.selbelor.common.system.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 下拉选项（用户、角色）：id 为取值，title 为显示名
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ComboModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String title;
}
