/*
 * User record whose accessors, equals, hashCode and toString Lombok generates; realname is marked
 * @KeyWord.
 */
package com.selbelor.modules.entity;

import com.selbelor.common.aspect.annotation.KeyWord;

import lombok.Data;

@Data
public class UserEntity {
    private String id;

    private String elsAccount;

    private String subAccount;

    @KeyWord
    private String realname;

    private String purchaseGroup;
}
