/*
 * Declares the alert RPC contract: implementations supply dispatchable alerts and their
 * principals. The default methods compile Groovy scripts into handler classes, cached by script
 * text in a map shared by every implementation, and build link query strings from an alert's JSON
 * form.
 */
package com.selbelor.common.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;

import groovy.lang.GroovyClassLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc base rpc接口
 */
public interface AlertRpcService {

	/**
	 * Interface fields are implicitly public static final, so one loader and one cache serve every
	 * implementation.
	 */
	GroovyClassLoader groovyClassLoader = new GroovyClassLoader();

	Map<String, Class<?>> groovyClassCache = new ConcurrentHashMap<>();
	
	/**
	 * 获取可以被派发的警报
	 * @param jsonObject 查询条件
	 * @return 警报列表
	 */
	List<?> getAlertList(JSONObject jsonObject);
	
	/**
	 * 获取警报的负责人
	 * @param alert	警报
	 * @return 警报对应的负责人
	 */
	List<ElsSubAccountDTO> getPrincipalList(Object alert,JSONObject jsonObject);

	/**
	 * 消息模版接口 groovy解析模版
	 * @return 用户id列表
	 */
	default List<String> getUserIdsByGroovy(String transformScript, JSONObject jsonObject) {
		// The script text is the cache key, so each distinct script is parsed once. A parse
		// failure happens here, outside the try, and is not wrapped.
		Class<?> clazz = groovyClassCache.computeIfAbsent(transformScript, groovyClassLoader::parseClass);
		if (clazz == null) {
			return null;
		}
		try {
			// Each call creates a new instance, so handler instances are not shared between calls.
			Object instance = clazz.newInstance();
			if (instance == null) {
				return null;
			}
			// The class must implement AlertGroovyHandler. Otherwise the method returns null.
			if (instance instanceof AlertGroovyHandler) {
				AlertGroovyHandler handler = (AlertGroovyHandler) instance;

				return handler.transform(jsonObject);
			} else {
				System.err.println("转换失败！");
			}
		} catch (Exception e) {
			throw new ELSBootException("执行javaBean异常" + e.getMessage());
		}
		return null;
	}

	/**
	 * 获得链接参数
	 * @return 链接参数
	 * */
	default String buildUrlParam(Object alert) {
		if (alert == null) {
			return "";
		}
		// Round-trips the alert through JSON so its properties can be read by name.
		JSONObject param = JSON.parseObject(JSON.toJSONString(alert));
		String key = "id";
		// A class whose simple name starts with "sale", in any case, uses relationId.
		// SaleOrderHead gives "id=" plus its relationId. A missing value appears as "id=null".
		boolean sale = alert.getClass().getSimpleName().toLowerCase().startsWith("sale");
		if (sale) {
			key = "relationId";
		}
		return "id=" + param.get(key);
	}

	/**
	 * 获得带模板信息的链接参数
	 * @return 链接参数
	 */
	default String buildUrlParamTemplate(Object alert) {
		if (alert == null) {
			return "";
		}
		JSONObject param = JSON.parseObject(JSON.toJSONString(alert));
		// Uses the same sale rule with headId as the default key, then appends the four template
		// fields.
		String key = "headId";
		boolean sale = alert.getClass().getSimpleName().toLowerCase().startsWith("sale");
		if (sale) {
			key = "relationId";
		}
		return "id=" + param.get(key)
				+ "&templateName=" + param.get("templateName")
				+ "&templateNumber=" + param.get("templateNumber")
				+ "&templateAccount=" + param.get("templateAccount")
				+ "&templateVersion=" + param.get("templateVersion");
	}
}
