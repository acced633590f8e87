package com.selbelor.stubs.base;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigItemDTO;
import com.selbelor.modules.base.api.service.CallInterfaceRpcService;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the base module's outside-interface calls and company interface config. No outside system is called:
 * each call is stored in stub_interface_call and answered {code: "200", message: {interfaceCode, request, callId}};
 * a call of an interface code the stand-in does not know (not in stub_company_interface_config nor stub_setting kind
 * ipaas) is answered {code: "500", message: "..."}. Company interface config comes from the seed.
 */
@DubboService
public class CallInterfaceStub implements CallInterfaceRpcService {

    @Autowired
    private StubDb db;

    private JSONObject call(String kind, String interfaceCode, JSONObject request) {
        String id = db.insert("stub_interface_call", null, "kind", kind, "interface_code", interfaceCode,
                "request", request == null ? null : request.toJSONString(), "create_time", StubDb.now());
        JSONObject reply = new JSONObject();
        Integer known = db.jdbc().queryForObject("select count(*) from stub_company_interface_config where interface_code = :code or srm_interface_code = :code",
                StubDb.params("code", interfaceCode), Integer.class);
        Integer ipaas = db.jdbc().queryForObject("select count(*) from stub_setting where kind = 'ipaas' and (item_code = :code or item_value = :code)",
                StubDb.params("code", interfaceCode), Integer.class);
        if (interfaceCode != null && known + ipaas == 0) {
            reply.put("code", "500");
            reply.put("message", "interface " + interfaceCode + " is not configured");
            return reply;
        }
        JSONObject message = new JSONObject();
        message.put("callId", id);
        message.put("interfaceCode", interfaceCode);
        message.put("request", request);
        reply.put("code", "200");
        reply.put("message", message.toJSONString());
        return reply;
    }

    @Override
    public JSONObject callInterfacePost(String interfaceCode, JSONObject body) {
        return call("post", interfaceCode, body);
    }

    @Override
    public JSONObject callTianYanCommonPost(JSONObject object, String consumAccount, String projectId, String projectKey, String consumSubAccount,
                                            String appId, String appSerect) {
        JSONObject request = new JSONObject();
        request.put("body", object);
        request.put("consumAccount", consumAccount);
        request.put("consumSubAccount", consumSubAccount);
        request.put("projectId", projectId);
        request.put("appId", appId);
        return call("tianyan", null, request);
    }

    @Override
    public JSONObject callEsignCommonPost(String interfaceCode, JSONObject object, String consumAccount, String consumSubAccount, String appId,
                                          String appSerect) {
        JSONObject request = new JSONObject();
        request.put("body", object);
        request.put("consumAccount", consumAccount);
        request.put("consumSubAccount", consumSubAccount);
        request.put("appId", appId);
        JSONObject reply = call("esign", null, request);
        return reply;
    }

    @Override
    public JSONObject callIPaasInterface(JSONObject params, String configCode, String interfaceCode) {
        JSONObject request = new JSONObject();
        request.put("params", params);
        request.put("configCode", configCode);
        return call("ipaas", interfaceCode, request);
    }

    @Override
    public String getIpaasInterfaceCode(String code) {
        List<String> values = db.list(String.class, "select item_value from stub_setting where kind = 'ipaas' and item_code = :code", "code", code);
        return values.isEmpty() ? null : values.get(0);
    }

    /** the account's config of the SRM interface without a company code */
    @Override
    public CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode) {
        return db.one(CompanyInterfaceConfigDTO.class, "select * from stub_company_interface_config where els_account = :account "
                + "and srm_interface_code = :code and company_code is null", "account", elsAccount, "code", srmInterfaceCode);
    }

    @Override
    public CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode, String companyCode) {
        return db.one(CompanyInterfaceConfigDTO.class, "select * from stub_company_interface_config where els_account = :account "
                + "and srm_interface_code = :code and company_code = :company", "account", elsAccount, "code", srmInterfaceCode, "company", companyCode);
    }

    @Override
    public List<CompanyInterfaceConfigItemDTO> getConfig(String elsAccount, String srmInterfaceCode) {
        return db.list(CompanyInterfaceConfigItemDTO.class, "select * from stub_company_interface_item where els_account = :account "
                + "and srm_interface_code = :code order by id", "account", elsAccount, "code", srmInterfaceCode);
    }
}
