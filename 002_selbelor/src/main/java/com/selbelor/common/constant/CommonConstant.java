/*
 * Shared values for the delete flag, enabled status and forced sign-out code.
 */
package com.selbelor.common.constant;

public interface CommonConstant {

    /** 未删除 */
    Integer DEL_FLAG_0 = 0;

    /** 启用 */
    String STATUS_YES = "1";

    /** 强制退出登录 */
    Integer SC_ELS_SIGN_OUT = 520;
}
