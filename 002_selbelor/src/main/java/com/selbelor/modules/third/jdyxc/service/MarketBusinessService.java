/*
 * Contract that takes a business request as a JSON object and returns a RespParamDto response.
 */
package com.selbelor.modules.third.jdyxc.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.third.jdyxc.dto.RespParamDto;

public interface MarketBusinessService {

	RespParamDto handlerBusiness(JSONObject jsonObject);
}
