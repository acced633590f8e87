/*
 * Holds an enterprise's id and name with two account fields, elsAccount and commElsAccount; Lombok
 * @Data supplies accessors.
 */
package com.selbelor.modules.enterprise.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业信息，commElsAccount 对应的 elsAccount
 */
@Data
public class ElsEnterpriseInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String elsAccount;

    private String commElsAccount;

    private String name;
}
