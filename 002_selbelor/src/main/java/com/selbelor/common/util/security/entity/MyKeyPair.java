/*
 * Holds a private key and a public key as strings; Lombok generates toString, equals and hashCode
 * over both fields.
 */
package com.selbelor.common.util.security.entity;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 公钥私密实体
 *
 */
@ToString
@EqualsAndHashCode
public class MyKeyPair {
    private String priKey;

    private String pubKey;

    public String getPriKey() {
        return this.priKey;
    }

    public String getPubKey() {
        return this.pubKey;
    }

    public void setPriKey(final String priKey) {
        this.priKey = priKey;
    }

    public void setPubKey(final String pubKey) {
        this.pubKey = pubKey;
    }

}
