package com.selbelor.common.util;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.base.api.service.InterfaceCustomExtendRpcService;

import org.springframework.stereotype.Component;

/**
 * The extension bean a business module would hold for an interface-platform call: "skip" stops the call in
 * invokeCheck, "cancel" in before; otherwise it adds the supplier to the body and marks the answer.
 */
@Component("supplierPushExtend")
public class SupplierPushExtend implements InterfaceCustomExtendRpcService {

    @Override
    public boolean invokeCheck(JSONObject param, Object custom) {
        return !"skip".equals(custom);
    }

    @Override
    public JSONObject before(JSONObject param, Object custom) {
        if ("cancel".equals(custom)) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("supplierCode", custom);
        param.put("body", body);
        return param;
    }

    @Override
    public JSONObject after(JSONObject result, JSONObject param, Object custom) {
        result.put("extended", param.getJSONObject("body").getString("supplierCode"));
        return result;
    }
}
