/*
 * Holds a user-authorization change notice: an operation code and description, an environment id
 * and a third-party instance id, and the affected users. Each id is filled in plain or encrypted
 * form depending on appUserAuth. Lombok @Data supplies the accessors.
 */
package com.selbelor.modules.third.jdyxc.dto;

import java.util.List;

import lombok.Data;

@Data
public class ThirdAuthUserDto {
    /**
     *  操作码（App_Authorize：应用开通 App_UnAuthorize：应用取消授权 Tenant_Follow_In：租户进入 Tenant_Follow_Out：租户退出 User_Add：用户新增 User_Disable：用户停用 User_Enable：用户启用 User_Delete：用户删除）
     */
    private String operateCode;
    /**
     * 操作说明
     */
    private String operateDesc;
    /**
     * 环境标识（明文）[仅appUserAuth=1时显示]
     */
    private String pdEnvtId;
    /**
     * 环境标识（密文）[仅appUserAuth=2时显示]
     */
    private String pdEnvtIdEncry;
    /**
     * 三方实例ID（明文）[仅appUserAuth=1时显示]
     */
    private String thirdPartyInstanceId;
    /**
     * 三方实例ID（密文）[仅appUserAuth=2时显示]
     */
    private String thirdPartyInstanceIdEncry;
    /**
     * 用户集合
     */
    private List<ThirdAuthUserListDto> userList;
}
