/*
 * Declares outbound calls to external interfaces plus lookups of a tenant's company interface
 * configs, either for the whole tenant or narrowed to one company code. A caller must check the
 * returned code before parsing message as JSON.
 */
package com.selbelor.modules.base.api.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigItemDTO;

import java.util.List;

/**
 * 外部接口调用及企业接口配置 rpc接口(base模块)
 * 调用类方法返回 {code, message}: code为"200"时message为结果JSON, 否则为错误信息
 */
public interface CallInterfaceRpcService {

    /**
     * Picks the endpoint by interfaceCode alone and sends body as given.
     */
    JSONObject callInterfacePost(String interfaceCode, JSONObject body);

    /**
     * Takes account, sub-account, project and app credentials as arguments instead of a stored
     * config code.
     */
    JSONObject callTianYanCommonPost(JSONObject object, String consumAccount, String projectId, String projectKey,
                                     String consumSubAccount, String appId, String appSerect);

    /**
     * Picks the endpoint by interfaceCode and takes no project id or key.
     */
    JSONObject callEsignCommonPost(String interfaceCode, JSONObject object, String consumAccount, String consumSubAccount,
                                   String appId, String appSerect);

    /** 调用ipaas接口 */
    JSONObject callIPaasInterface(JSONObject params, String configCode, String interfaceCode);

    /** ipaas接口code */
    String getIpaasInterfaceCode(String code);

    /** 租户的企业接口配置 */
    CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode);

    /** 租户下某公司的企业接口配置 */
    CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode, String companyCode);

    /** 企业接口配置行 */
    List<CompanyInterfaceConfigItemDTO> getConfig(String elsAccount, String srmInterfaceCode);
}
