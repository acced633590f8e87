package com.selbelor.modules.account.api.dto;

import com.selbelor.api.dto.BaseDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 子账号信息（账号模块）。id、elsAccount 等公共字段来自 BaseDTO；
 * 属性名与 LoginUser 一致，可经 JSON 互转。
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ElsSubAccountDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    /** 子账号 */
    private String subAccount;

    /** 姓名 */
    private String realname;

    /** 密码（用于生成外部链接 token） */
    private String password;

    private String salt;

    /** 1正常 */
    private Integer status;

    private String phone;

    private String email;

    /** 工号 */
    private String workNo;
}
