/*
 * Links one integrated document to one business record of a tenant; IntegratedDocumentRpcService
 * saves these and reads them back by business id.
 */
package com.selbelor.modules.integrated.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 集成单据与业务数据的关联
 */
@Data
public class IntegratedDocumentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    /** 主数据id */
    private String documentId;

    /** 业务数据id */
    private String businessId;

    private String businessType;

    private String elsAccount;
}
