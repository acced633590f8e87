/*
 * Declares remote calls that create a work order, fetch license information, and send a JSON
 * request to an external interface chosen by interfaceCode, returning its JSON reply.
 */
package com.selbelor.rpc.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.other.api.dto.LicenseDTO;
import com.selbelor.modules.workorder.api.dto.WorkOrderHeadDTO;

public interface CoreInvokeOtherRpcService {

    /**
     * 新增工单
     */
    public void createWorkorder(WorkOrderHeadDTO message);

    /**
     * 获取ELS版本授权信息
     * @return
     */
    LicenseDTO getLicenseInfo();

    /**
     * 封装磐石接口调用
     * @param interfaceCode
     * @param params
     * @return
     */
    JSONObject callPanshi(String interfaceCode, JSONObject params);

}
