/*
 * Returns one user's column definitions for one table as UserColumnDefineDTO rows.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.UserColumnDefineDTO;

import java.util.List;

/**
 * 用户列定义 rpc接口(base模块)
 */
public interface UserColumnRpcService {

    List<UserColumnDefineDTO> getUserColumnDefine(String userId, String tableCode);
}
