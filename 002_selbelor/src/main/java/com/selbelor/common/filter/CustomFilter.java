/*
 * Servlet filter that, for JSON requests, wraps the request and, on a POST by a logged-in user,
 * nulls out body fields that the user's permissions mark as sensitive. The sensitive field codes
 * come from the account RPC service for the user id. The body is parsed, cleaned in place by the
 * recursive optBody, serialized back and set on the wrapper, which is then passed down the chain.
 * Non-JSON requests pass through untouched.
 */
package com.selbelor.common.filter;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONValidator;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CustomFilter implements Filter {
	private static final Logger log = LoggerFactory.getLogger(CustomFilter.class);

	/**
	 * Compares only the media type before any parameters, ignoring case: "application/json;
	 * charset=UTF-8" matches, while null and "application/json-patch+json" do not.
	 */
	private static boolean isJsonContentType(String contentType) {
		if (contentType == null) {
			return false;
		}
		int index = contentType.indexOf(';');
		String mediaType = index >= 0 ? contentType.substring(0, index) : contentType;
		return "application/json".equalsIgnoreCase(mediaType.trim());
	}
	/**
	 * Walks one object recursively, descending into arrays and nested objects, and sets a key
	 * listed in fieldCodeList to null only when its value is scalar. For example,
	 * {"price":5,"items":[{"price":3}]} with ["price"] ends with both prices null, but a listed
	 * key that holds an object or array keeps it.
	 */
	private void optBody(JSONObject object, List<String> fieldCodeList) {
		for (String key : object.keySet()) {
			Object obj = object.get(key);
			if (obj instanceof JSONArray) {
				JSONArray objArray = (JSONArray) obj;
				for (Object item : objArray) {
					if (item instanceof JSONObject) {
						optBody((JSONObject) item, fieldCodeList);
					}
				}
			} else if (obj instanceof JSONObject) {
				JSONObject formObj = (JSONObject) obj;
				optBody(formObj, fieldCodeList);
			} else {
				if (fieldCodeList.contains(key)) {
					object.put(key, null);
				}
			}
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		if (isJsonContentType(request.getContentType())) {
			HttpServletRequest servletRequest = (HttpServletRequest) request;
			ModifyRequestWrapper myRequest =  new ModifyRequestWrapper(servletRequest);
			try {
				String body = myRequest.getBody();
				if (StrUtil.isNotBlank(body) && JSONValidator.from(body).validate()) {
					// GET requests and anonymous requests keep their body as it was read.
					if ("POST".equals(servletRequest.getMethod())&&SysUtil.getLoginUser() != null) {
						List<PermissionSensitiveFieldDTO> fieldList = SpringContextUtils.getBean(InvokeAccountRpcService.class).getPermissionSensitiveFieldList(SysUtil.getLoginUser().getId());
						List<String> fieldCodeList = fieldList.stream().map(PermissionSensitiveFieldDTO::getFieldCode).collect(Collectors.toList());
						if (!fieldCodeList.isEmpty()) {
							Object bodyObj = JSON.parse(body);
							if (bodyObj instanceof JSONObject) {
								optBody((JSONObject) bodyObj, fieldCodeList);
								myRequest.setBody(((JSONObject) bodyObj).toJSONString());
							} else if (bodyObj instanceof JSONArray) {
								for (Object item : (JSONArray) bodyObj) {
									if (item instanceof JSONObject) {
										optBody((JSONObject) item, fieldCodeList);
									}
								}
								// Non-object elements of a top-level array are left unchanged.
								myRequest.setBody(((JSONArray) bodyObj).toJSONString());
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse or RPC failure is logged, and the request continues with the wrapper,
				// whose body has not been replaced.
				log.error("CustomFilter_error:", e);
			}
			filterChain.doFilter(myRequest, response);
		} else {
			filterChain.doFilter(request, response);
		}
	}
}
