package com.selbelor.modules.third.jdyxc.dto;

import lombok.Data;

/**
 * 授权用户；与 ThirdAuthUserDto 相同，明文/密文字段按 appUserAuth 只填其一
 */
@Data
public class ThirdAuthUserListDto {
    /**
     * 用户ID（明文）[仅appUserAuth=1时显示]
     */
    private String userId;
    /**
     * 用户ID（密文）[仅appUserAuth=2时显示]
     */
    private String userIdEncry;
    /**
     * 用户名称
     */
    private String userName;
}
