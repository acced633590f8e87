/*
 * Reshapes source JSON (an object, an array, or JSON text) into a new JSON layout described by a
 * tree of ElsInterfaceConvertConfigDTO nodes. convertJson checks the root node, then getJsonObject
 * and getJsonArray recurse through the child configs, pairing each config node with a slice of the
 * source. Each child config yields a list, a nested object, a constant, a substituted variable, a
 * SpEL result, or a path lookup with optional dictionary mapping, prefix, suffix and converter.
 * The root source and the enclosing parent object are passed down so that "[root]" and "[parent]."
 * paths can reach outside the current slice. getQueryParam fetches the config over RPC and stores
 * the converted result in the request's "body".
 */
package com.selbelor.common.util;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.selbelor.api.dto.ElsInterfaceConvertConfigDTO;
import com.selbelor.api.dto.ElsInterfaceParamDTO;
import com.selbelor.common.api.service.InterfaceConverter;
import com.selbelor.common.api.service.InterfaceConverterRpcService;
import com.selbelor.common.connector.converter.enums.LocalConverterEnum;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.enumerate.JsonNodeTypeEnum;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.DataBindingPropertyAccessor;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * 解析连接器JSON转换工具类
 *
 */
@Component("interfaceConvertUtils")
public class InterfaceConvertUtils {
	private static final Logger log = LoggerFactory.getLogger(InterfaceConvertUtils.class);
	/**
	 * Required as the parent of the top config node; as a path prefix it is replaced by "$", so
	 * "[root].head.no" becomes "$.head.no" and is read against the whole source.
	 */
	private static final String ROOT_KEY = "[root]";
	/**
	 * Path prefix rewritten to "$." and read against the object that encloses the current source
	 * slice, so "[parent].code" becomes "$.code" on that object.
	 */
	private static final String PARENT_KEY = "[parent].";
	/**
	 * Dictionary key holding the fallback text from a dictionary item that has no colon; it is
	 * used when a value has no matching entry.
	 */
	private static final String DEFAULT_KEY = "[DEFAULT]";

	/**
	 * 获取参数映射的输入数据
	 *
	 * @param custom
	 * @param convertCustom
	 * @return
	 */
	protected Object rebuildInputCustomToConvertJson(Object custom, Object convertCustom) {
		// convertCustom wins whenever it is non-null; JSONObject, String and JSONArray pass
		// through unchanged, and any other type is serialized to JSON text, which convertJson then
		// parses according to the root node type.
		if (null != convertCustom) {
			Object customParam = convertCustom;
			if (customParam instanceof JSONObject || customParam instanceof String || customParam instanceof JSONArray) {
				return convertCustom;
			}
			customParam = JSON.toJSONString(convertCustom);
			return customParam;
		} else {
			Object customParam = custom;
			if (customParam instanceof JSONObject || customParam instanceof String || customParam instanceof JSONArray) {
				return custom;
			}
			customParam = JSON.toJSONString(custom);
			return customParam;
		}
	}

	@SuppressWarnings("unchecked")
	public JSONObject getQueryParam(JSONObject obj, Object custom, Object convertCustom, Map<String,Object> extendMap) {
		InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
		// The RPC result must carry "interfaceParam" and "convertConfig" entries; a missing
		// convertConfig leaves the body null.
		JSONObject convertParam = service.getQueryParam(obj);
		ElsInterfaceParamDTO interfaceParam = convertParam.getObject("interfaceParam", ElsInterfaceParamDTO.class);
		ElsInterfaceConvertConfigDTO convertConfig = convertParam.getObject("convertConfig",
				ElsInterfaceConvertConfigDTO.class);

		Object queryParam = null;
		if(null != convertConfig) {
			log.warn("参数映射器为空");
			// A null extendMap becomes an empty map, so tableData reaches the variable parser as
			// an empty JSONObject copy rather than null.
			if(null == extendMap) {
				extendMap=new HashMap<>();
			}
			queryParam = convertJson(convertConfig, rebuildInputCustomToConvertJson(custom, convertCustom), false,JSONObject.parseObject(JSON.toJSONString(extendMap)));
		}

		// The DTO is put into custom only after conversion, so the converted body never contains
		// it; custom itself is modified in place.
		if (custom instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) custom;
			jsonObject.put("interfaceParamDto", interfaceParam);
		}
		// The same obj instance that was passed in is modified and returned.
		obj.put("body", queryParam);// 待传输
		return obj;
	}
	  /**
	   * 参数映射
	   * @param elsAccount
	   * @param configCode
	   * @param srcJson
	   * @return
	   */
	  public Object convertJson(String elsAccount,String  configCode, Object srcJson,JSONObject tableData) {
	      // Loads the config for the account and code, then converts without camel-casing node
	      // names.
	      InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
	      ElsInterfaceConvertConfigDTO convertConfig=service.getInterfaceConvertConfig(elsAccount, configCode);
	      return convertJson(convertConfig,srcJson,false,tableData);
	  }

	/**
	 * 参数转换
	 *
	 * @param convertConfig
	 *            转换配置数据
	 * @param srcJson
	 *            转换前的数据
	 * @return
	 */
	public Object convertJson(ElsInterfaceConvertConfigDTO convertConfig, Object srcJson, boolean camelNodeName,JSONObject tableData) {
		// A null config returns the input untouched.
		if (convertConfig == null) {
			return srcJson;
		}
		if (!ROOT_KEY.equals(convertConfig.getParent())) {
			throw new ELSBootException("根节点的parent值必须为：" + ROOT_KEY);
		}
		// The output form mirrors the input form: text input is parsed and the result is returned
		// as text, while JSON input returns a JSONArray or JSONObject. Any other node type yields
		// null.
		if (JsonNodeTypeEnum.LIST.getValue().equals(convertConfig.getType())) {
			if (srcJson instanceof String) {
				JSONArray srcArray = JSON.parseArray((String) srcJson);
				JSONArray desArray = getJsonArray(srcArray, convertConfig, null, srcArray, camelNodeName,tableData);
				return desArray.toJSONString();
			}
			JSONArray srcArray = (JSONArray) srcJson;
			return getJsonArray(srcArray, convertConfig, null, srcArray, camelNodeName,tableData);
		} else if (JsonNodeTypeEnum.OBJECT.getValue().equals(convertConfig.getType())) {
			if (srcJson instanceof String) {
				JSONObject srcObject = JSON.parseObject((String) srcJson);
				JSONObject desObject = getJsonObject(srcObject, convertConfig, null, srcObject, camelNodeName,tableData);
				return desObject.toJSONString();
			}
			JSONObject srcObject = (JSONObject) srcJson;
			return getJsonObject(srcObject, convertConfig, null, srcObject, camelNodeName,tableData);
		}

		return null;
	}

	/**
	 * 获取名称
	 * 
	 * @param nodeName
	 * @return
	 */
	public String getNodeName(String nodeName, boolean camelNodeName) {
		// Keeps only the text before the first ':' or '@'; e.g. "order_no@label" keeps "order_no",
		// which is passed to ConvertUtils.camelName only when camelNodeName is true and it
		// contains "_".
		String[] arr = nodeName.replaceAll(":", "@").split("@");
		nodeName = arr[0];
		if (camelNodeName && nodeName.contains("_")) {
			return ConvertUtils.camelName(nodeName);
		}
		return nodeName;
	}

	/**
	 * 获取JSONObject对象
	 * 
	 * @param srcObject
	 * @param objectConfig
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JSONObject getJsonObject(JSONObject srcObject, ElsInterfaceConvertConfigDTO objectConfig,
			JSONObject parentObject, Object root, boolean camelNodeName,JSONObject tableData) {
		// The LinkedHashMap keeps output keys in config order; a later child with the same output
		// name overwrites an earlier one.
		JSONObject desObject = new JSONObject(new LinkedHashMap());// 保证添加属性的顺序
		for (int i = 0; i < objectConfig.getChildren().size(); i++) {
			ElsInterfaceConvertConfigDTO childConfig = objectConfig.getChildren().get(i);
			
			//解析节点条件
			if (StringUtils.isNotBlank(childConfig.getCondExpr())) {
				String condition = childConfig.getCondExpr();

				//1:解析条件表达式中使用的参数值：使用${}代替变量关键字
				Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
                StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);

				condition = strSubstitutor.replace(condition);

				//2:计算表达式的条件
				ExpressionParser ep = new SpelExpressionParser();
				EvaluationContext context = SimpleEvaluationContext
						.forPropertyAccessors(new MapAccessor(), DataBindingPropertyAccessor.forReadOnlyAccess())
						.withInstanceMethods()
						.withRootObject(srcObject)
						.build();
				Expression exp = ep.parseExpression(condition);
				Boolean result = exp.getValue(context, Boolean.class);
				if (Boolean.FALSE.equals(result)) {
					continue;//条件表达式为false时不做子节点转化
				}
			}

			// The list source is the current object wrapped as a single element when nodeValue is
			// blank, a JsonPath result when it starts with "$.", and otherwise the top-level array
			// under that key.
			if (JsonNodeTypeEnum.LIST.getValue().equals(childConfig.getType())) {
				JSONArray srcArray = null;

				String pathExpr = childConfig.getNodeValue();

				if (StringUtils.isBlank(pathExpr)) {// 为空时从当前src开始遍历
					srcArray = new JSONArray();
					srcArray.add(srcObject);
				} else if (pathExpr.startsWith("$.")) {
					Object array = JsonPath.read(srcObject, pathExpr);
					srcArray = JSON.parseArray(JSON.toJSONString(array));
				} else {
					srcArray = srcObject.getJSONArray(childConfig.getNodeValue());
				}
				// The object holding the list becomes the parent for every element, so "[parent]."
				// paths inside the list read from it.
				JSONArray desArray = getJsonArray(srcArray, childConfig, srcObject, root, camelNodeName, tableData);
				desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), desArray);
			} else if (JsonNodeTypeEnum.OBJECT.getValue().equals(childConfig.getType())) {
				JSONObject srcObjectChild = null;

				String pathExpr = childConfig.getNodeValue();

				// A blank nodeValue reuses the same source, which lets config group sibling fields
				// into a nested output object. A "$." path reads from the current object, a
				// "[root]" path reads from the whole source, and anything else is a top-level key.
				if (StringUtils.isBlank(pathExpr)) {// 不指定node节点时，与父节点是同级别
					srcObjectChild = srcObject;
				} else if (pathExpr.startsWith("$.")) {
					Object object = JsonPath.read(srcObject,
							pathExpr);
					srcObjectChild = JSON.parseObject(JSON.toJSONString(object), Feature.OrderedField);
				} else if (pathExpr.startsWith(ROOT_KEY)) {// 跳跃式取值
					if (ROOT_KEY.equals(pathExpr)) {
						srcObjectChild = (JSONObject) root;
					} else {
						pathExpr = pathExpr.replace(ROOT_KEY, "$");
						Object object = JsonPath.read(root, pathExpr);
						srcObjectChild = JSON.parseObject(JSON.toJSONString(object), Feature.OrderedField);
					}
				} else {
					try {
						srcObjectChild = srcObject.getJSONObject(childConfig.getNodeValue());
					} catch (Exception e) {
						log.error("解析【" + childConfig.getNodeName() + "】节点获取对象值时报错", e);
						// A non-object value under the key surfaces as ELSBootException after
						// logging the node name.
						throw new ELSBootException(e);
					}
				}
				// Recurses with the current object as the new parent, so nesting depth follows the
				// config tree.
				JSONObject desObjectChild = getJsonObject(srcObjectChild, childConfig, srcObject, root, camelNodeName,
						tableData);
				desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), desObjectChild);
			} else if (JsonNodeTypeEnum.CONST.getValue().equals(childConfig.getType())) {
				// A constant may pass through a converter, which receives no source object. Text
				// starting with "[" or "{" is stored as parsed JSON; anything else, including
				// null, is stored as is.
				String desValue = childConfig.getNodeValue();
				if (StringUtils.isNotBlank(childConfig.getConverter())) {
					desValue = Objects.toString(callConverter(desValue, null, childConfig.getConverter()), null);
				}
				if (StringUtils.startsWith(desValue, "[")) {
					JSONArray jsonArray = JSONArray.parseArray(desValue);
					desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), jsonArray);
				} else if (StringUtils.startsWith(desValue, "{")) {
					JSONObject jsonObject = JSONObject.parseObject(desValue);
					desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), jsonObject);
				} else {
					desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), desValue);
				}
			} else if (JsonNodeTypeEnum.VARIABLE.getValue().equals(childConfig.getType())) {
				// Variable text is resolved against tableData, custom code, or ${} placeholders,
				// depending on nodeValueType.
				String nodeValue = parseVariable(srcObject, childConfig.getNodeValue(), childConfig.getNodeValueType(),tableData);
				desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), nodeValue);
			} else if(JsonNodeTypeEnum.EXPR.getValue().equals(childConfig.getType())) {
				String nodeValue=parseExpr(srcObject,childConfig.getNodeValue());
				desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), nodeValue);
			} else if (!StringUtils.isBlank(childConfig.getNodeValue())) {// 不是数组类型，是key-value的类型，可以转换值
				// 解析值
				Object desValue = getNodeValue(srcObject, childConfig.getNodeValue(), parentObject, root);
				// 解析字典
				if (desValue != null) {
					// A dict containing ":" is an inline mapping parsed by getDictMap and matched
					// by the value's string form; e.g. "1:Y,0:N,X" maps 1 to "Y" and 5 to "X".
					// Without a default, unmatched values stay unchanged. A dict with no ":" is a
					// dictionary code resolved over RPC for the current tenant.
					if (StringUtils.isNotBlank(childConfig.getDict())) {
						if (childConfig.getDict().contains(":")) {
							Map<String, String> dictMap = getDictMap(childConfig.getDict());
							if (dictMap != null) {
								if (dictMap.containsKey(String.valueOf(desValue))) {
									desValue = dictMap.get(String.valueOf(desValue));
								} else if (dictMap.containsKey(DEFAULT_KEY)) {
									desValue = dictMap.get(DEFAULT_KEY);
								}
							}
						} else {
							// 查询字典
							InvokeBaseRpcService invokeBaseRpcService = SpringContextUtils
									.getBean(InvokeBaseRpcService.class);
							desValue = invokeBaseRpcService.queryDictTextByKey(childConfig.getDict(),
									String.valueOf(desValue), TenantContext.getTenant());
						}
					}
					// 加前缀和后缀
					if (desValue != null && StringUtils.isNotBlank(String.valueOf(desValue))) {
						if (StringUtils.isNotBlank(childConfig.getPrefix())) {
							desValue = childConfig.getPrefix() + desValue;
						}
						if (StringUtils.isNotBlank(childConfig.getSuffix())) {
							desValue = desValue + childConfig.getSuffix();
						}
					}
					// 处理转换器
					if (StringUtils.isNotBlank(childConfig.getConverter())) {
						desValue = callConverter(desValue, srcObject, childConfig.getConverter());
					}
				}
				// A null value is still written, so the key appears with null.
				desObject.put(getNodeName(childConfig.getNodeName(), camelNodeName), desValue);
			}
		}
		return desObject;
	}

	/**
	 * 类型转换处理
	 * 
	 * @param value
	 * @param obj
	 * @param converter
	 * @return
	 */
	@SuppressWarnings("unused")
	public Object callConverter(Object value,Object obj, String converter) {
		Object result = null;
		// 替换中文括号，去掉所有括号
		String[] arrInfo = converter.replaceAll(" ", "").replaceAll("（", "(").replaceAll("）", ")").replaceAll("\\)", "").split("\\(");
		String[] arrArgs = new String[] {};
		if (arrInfo.length > 1) {
			arrArgs = arrInfo[1].split(",");
		}
		try {
			InterfaceConverter bean;
			// Names listed in LocalConverterEnum resolve to a local Spring bean; any other name
			// goes to the RPC converter service.
			if(LocalConverterEnum.containsBean(arrInfo[0])) {
				bean=SpringContextUtils.getBean(arrInfo[0], InterfaceConverter.class);
			}else {
				InterfaceConverterRpcService interfaceConverterRpcService = SpringContextUtils
						.getBean(InterfaceConverterRpcService.class);
				bean =interfaceConverterRpcService.getRpcService(arrInfo[0]);
			}	
			if(null != bean) {
			   result = bean.convertData(value,obj, arrArgs);
			}else {
				log.error("找不到匹配的处理类：{}",converter);
			}
		} catch (Exception e) {
			log.error("找不到匹配的处理类：{}",converter);
		}

		return result;
	}
	/**
	 * Evaluates SpEL with srcObject as root; MapAccessor lets map keys be read like properties,
	 * and the result is coerced to String.
	 */
	private static String parseExpr(JSONObject srcObject,String nodeValueExpr) {
		String nodeValue=null;
		ExpressionParser ep = new SpelExpressionParser();
		EvaluationContext context = SimpleEvaluationContext
				.forPropertyAccessors(new MapAccessor(), DataBindingPropertyAccessor.forReadOnlyAccess())
				.withInstanceMethods()
				.withRootObject(srcObject)
				.build();
		Expression exp = ep.parseExpression(nodeValueExpr);
		nodeValue= exp.getValue(context,String.class);
		return nodeValue;
	}
	/**
	 * 解析变量表达式
	 * 
	 * @param srcObject
	 * @param nodeValueExpr
	 * @return
	 */
	public String parseVariable(JSONObject srcObject, String nodeValueExpr, String nodeValueExprType,JSONObject tableData) {
		// The "tableData" type evaluates SpEL against tableData and returns null when tableData is
		// null.
		if("tableData".equals(nodeValueExprType)) {
			if(null == tableData) {
				return null;
			}
			ExpressionParser parser = new SpelExpressionParser();
			Expression expression = parser.parseExpression(nodeValueExpr);
			return expression.getValue(SimpleEvaluationContext
					.forPropertyAccessors(new MapAccessor(), DataBindingPropertyAccessor.forReadOnlyAccess())
					.withInstanceMethods()
					.withRootObject(tableData)
					.build(),String.class);
		}else if("autoCodeLogic".equals(nodeValueExprType)) {
			return parseVariableByCodeLogic(nodeValueExpr,tableData);
		} else {
			final String CURRENT_DATE = "current_date";
			final String CURRENT_TIME = "current_time";
			final String CURRENT_DATETIME = "current_datetime";
			final String USER_ELSACCOUNT="user_source_id";
			final String USER_ACCOUNT="user_account";
			final String USER_NAME="user_name";

			// These six keys are written into the caller's srcObject, so later sibling nodes,
			// conditions and the output path lookups on this object can see them.
			srcObject.put(CURRENT_DATE, DateUtil.format(new Date(), "yyyy-MM-dd"));
			srcObject.put(CURRENT_TIME, DateUtil.format(new Date(), "HH:mm:ss"));
			srcObject.put(CURRENT_DATETIME, DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			srcObject.put(USER_ELSACCOUNT,  SysUtil.getLoginUser().getSourceId());
			srcObject.put(USER_ACCOUNT,  SysUtil.getLoginUser().getSubAccount());
			srcObject.put(USER_NAME,  SysUtil.getLoginUser().getRealname());

			// Placeholders are replaced from top-level keys of the JSON copy; e.g. "${billNo}-X"
			// with billNo "A1" gives "A1-X", while unknown placeholders remain literally.
			Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
            StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
			return strSubstitutor.replace(nodeValueExpr);
		}
	}

	/**
	 * Always throws ELSBootException, so the autoCodeLogic type works only where a subclass
	 * overrides this method.
	 */
	public String parseVariableByCodeLogic(String nodeValueExpr,JSONObject tableData) {
		throw new ELSBootException("请重写代码获取表达式的值");
	}

	/**
	 * 根据转换配置获取JSONArray数组
	 * 
	 * @param convertConfig
	 * @param srcArray
	 * @return
	 */
	public JSONArray getJsonArray(JSONArray srcArray, ElsInterfaceConvertConfigDTO convertConfig, JSONObject parentObject,
			Object root, boolean camelNodeName,JSONObject tableData) {
		JSONArray desArray = new JSONArray();
		// A null source list yields an empty array rather than null.
		if (srcArray == null) {
			return desArray;
		}
		// Each element is paired with every child config of the list node, so three elements and
		// two child configs produce six output entries, grouped by element. parentObject is passed
		// through unchanged, not the element.
		for (int i = 0; i < srcArray.size(); i++) {
			JSONObject srcObject = srcArray.getJSONObject(i);
			for (ElsInterfaceConvertConfigDTO objectConfig : convertConfig.getChildren()) {
				JSONObject desObject = getJsonObject(srcObject, objectConfig, parentObject, root, camelNodeName,tableData);
				desArray.add(desObject);
			}
		}
		return desArray;
	}

	/**
	 * 根据表达式获取JSONObject节点的值
	 * 
	 * @param srcObject
	 * @param pathExpr
	 * @return
	 */
	public Object getNodeValue(JSONObject srcObject, String pathExpr, JSONObject parentObject, Object root) {
		Object value = null;
		boolean isFromParent = false;// 判断当前属性值是否来自父节点
		boolean isFromRoot = false;// 根节点跳跃取值
		// Alternatives separated by "|" are tried left to right, and the first non-null, non-blank
		// value wins.
		if (pathExpr.contains("|")) {// 根据优先级取值
			String[] arr = pathExpr.split("\\|");
			Object nodeValue = null;
			for (String path : arr) {
				nodeValue = getNodeValue(srcObject, path, parentObject, root);
				if (nodeValue != null && StringUtils.isNotBlank(String.valueOf(nodeValue))) {
					return nodeValue;
				}
			}
			//对于不存在的key返回其本身(例如：PHYSIC_NUM|A03_SPECITION),取固定值
			if(!srcObject.containsKey(arr[arr.length-1])) {
				nodeValue=arr[arr.length-1];
			}
			return nodeValue;
		} else {
			try {
				if (StringUtils.isBlank(pathExpr)) {
					return "";
				}
				// "[parent].code" and "[root].a" become "$.code" and "$.a" and are read from the
				// parent and the root respectively; a bare "code" becomes "$.code" on srcObject,
				// and "$..." paths are used as given.
				if (pathExpr.startsWith(PARENT_KEY)) {
					pathExpr = pathExpr.replace(PARENT_KEY, "$.");
					isFromParent = true;
				} else if (pathExpr.startsWith(ROOT_KEY)) {
					pathExpr = pathExpr.replace(ROOT_KEY, "$");
					isFromRoot = true;
				} else if (!pathExpr.startsWith("$")) {
					pathExpr = "$." + pathExpr;
				}
				if (isFromParent) {
					value = JsonPath.read(parentObject, pathExpr);
				} else if (isFromRoot) {
					value = JsonPath.read(root, pathExpr);
				} else {
					value = JsonPath.read(srcObject, pathExpr);
				}
			} catch (Exception e) {
				log.error("AbstractInterfaceConnectorBusinessLoader#getNodeValue获取值报错，pathExpr:{},message:{}",
						pathExpr, e.getMessage());
			}

		}
		return value;
	}

	/**
	 * 解析字典键值对
	 * 
	 * @param dictStr
	 * @return
	 */
	public Map<String, String> getDictMap(String dictStr) {
		// Blank input returns null rather than an empty map.
		Map<String, String> dictMap = null;
		if (StringUtils.isNotBlank(dictStr)) {
			dictMap = new HashMap<>();
			// Full-width colons become ":", while newlines, full-width semicolons and commas of
			// both widths all become ";" item separators.
			String[] itemList = dictStr.replaceAll("：", ":").replaceAll("\r?\n", ";").replaceAll("；", ";")
					.replaceAll("，", ";").replaceAll(",", ";").split(";");
			for (int i = 0; i < itemList.length; i++) {
				String item = itemList[i];
				if (StringUtils.isBlank(item) || item.trim().length() == 0) {
					continue;
				}
				// For "k:v" the value is v, and "null" in any case maps to null; "k:" keeps only
				// the key and maps it to "". For "a:b:c" only the first two parts are used.
				// Duplicate keys keep the last value.
				if (item.contains(":")) {
					String[] itemArray = item.split(":");
					if (itemArray.length >= 2) {
						dictMap.put(itemArray[0], "null".equalsIgnoreCase(itemArray[1])?null:itemArray[1]);
					} else {
						dictMap.put(itemArray[0], "");
					}
				} else {
					// An item without a colon becomes the default, and a later such item replaces
					// an earlier one.
					dictMap.put(DEFAULT_KEY, item);// 默认值配置
				}
			}
		}
		return dictMap;
	}
}
