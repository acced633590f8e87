/*
 * Serializable holder of the signed-in user's account, profile, credential and company data, with
 * Lombok-generated accessors, equals and hashCode. companySet is a fastjson JSONObject, while
 * sensitiveFieldGroups is typed only as Object, so readers must cast it.
 */
package com.selbelor.common.system.vo;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * 在线用户信息
 */
@Data
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    /** 租户(els账号) */
    private String elsAccount;

    /** 子账号 */
    private String subAccount;

    private String realname;

    private String password;

    private String salt;

    /** 1正常 */
    private Integer status;

    private String sourceId;

    private String enterpriseName;

    private String aliasName;

    private String phone;

    private String email;

    /** 公司设置 */
    private JSONObject companySet;

    /** 敏感字段组 */
    private Object sensitiveFieldGroups;
}
