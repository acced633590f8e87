/*
 * Serializable tenant record with id, account and name, as returned by the tenant list lookup.
 */
package com.selbelor.modules.account.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 租户
 */
@Data
public class ElsTenantDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String elsAccount;

    private String name;
}
