/*
 * Serializable IM user record. Its setters return this, so several set calls can be chained on one
 * new instance.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * IM 用户
 */
@Data
@Accessors(chain = true)
public class ImUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 账号，形如 elsAccount_subAccount */
    private String elsAccount;
}
