package com.selbelor.modules.account.api.service;

import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;

/**
 * 账号模块 Dubbo 服务：社交登录/第三方平台配置
 */
public interface JustAuthConfigRpcService {

    /**
     * 根据租户和平台类型查询配置
     * @param elsAccount 租户
     * @param type 平台类型，如 DINGTALK
     */
    JustAuthConfigDTO getOneConfig(String elsAccount, String type);
}
