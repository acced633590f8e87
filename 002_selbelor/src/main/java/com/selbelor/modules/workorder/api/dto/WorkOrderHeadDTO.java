/*
 * Holds a work order's head (account, title and content) as a Serializable bean whose accessors
 * Lombok generates.
 */
package com.selbelor.modules.workorder.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 工单头
 */
@Data
public class WorkOrderHeadDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elsAccount;

    /** 工单标题 */
    private String title;

    /** 工单内容 */
    private String content;
}
