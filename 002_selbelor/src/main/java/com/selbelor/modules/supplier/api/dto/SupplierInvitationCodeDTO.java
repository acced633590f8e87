/*
 * Pairs an invitation code with the inviting account; BaseRpcService returns it when looked up by
 * code.
 */
package com.selbelor.modules.supplier.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 供应商邀请码
 */
@Data
public class SupplierInvitationCodeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 邀请方(采购方)账号 */
    private String elsAccount;

    private String invitationCode;
}
