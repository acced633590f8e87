/*
 * Reshapes a source JSON document into a target JSON structure described by a tree of
 * ConnectorFieldMappingDTO nodes. The public entry checks that the top node's parent is [root],
 * parses string input, and then recursion alternates between getJsonObject for object nodes and
 * getJsonArray for list nodes. Each call carries the current source object, the enclosing source
 * object as parent and the whole input as root, so paths can reach upward. Leaf values come from
 * JsonPath lookups, literals, ${} substitution or SpEL expressions. They may then be mapped
 * through an inline or remote dictionary, given a prefix or suffix, and passed to a named
 * converter bean.
 */
package com.selbelor.modules.third.base.util;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.selbelor.common.api.service.InterfaceConverter;
import com.selbelor.common.api.service.InterfaceConverterRpcService;
import com.selbelor.common.connector.converter.enums.LocalConverterEnum;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.enumerate.JsonNodeTypeEnum;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * Registered as the Spring bean fieldConvertUtil; it has no mutable fields, and all per-call state
 * travels through method arguments.
 */
@Component("fieldConvertUtil")
public class FieldConvertUtil {

    private static final Logger log = LoggerFactory.getLogger(FieldConvertUtil.class);

    /**
     * Marks the parent of the top mapping node and, inside node values, paths read from the whole
     * input; it is replaced by "$" before JsonPath runs, so "[root].a" becomes "$.a".
     */
    private static final String ROOT_KEY = "[root]";

    /**
     * Includes the trailing dot, so "[parent].code" becomes "$.code" and is read from parentObject
     * instead of the current object.
     */
    private static final String PARENT_KEY = "[parent].";

    /**
     * getDictMap stores any dictionary entry without a colon under this key, and getJsonObject
     * uses it as the fallback when a value matches no entry.
     */
    private static final String DEFAULT_KEY = "[DEFAULT]";

    /**
     * Fetches the mapping tree for this account and interface code through InvokeBaseRpcService
     * taken from the Spring context, then converts without camel-casing keys; a null mapping
     * returns the source unchanged.
     */
    public Object convertJson(String elsAccount, String configCode, Object srcJson, JSONObject tableData) {
        InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        ConnectorFieldMappingDTO mappingDTO = service.findByInterfaceCode(elsAccount, configCode);

        return convertJson(mappingDTO, srcJson, false, tableData);
    }

    /**
     * 按字段转换配置，转换对象信息
     * 1、解析时节点变量自定义的值仅支持${}这种配置，
     * 2、解析时非根节点取值时$替换成：[parent]，
     * 3、文档中增加可用变量见置，如：${current_date}，目前支持的系统参数如下：
     * current_date：当前日期
     * current_time：当前时间
     * current_datetime：当前日期时间
     * user_source_id：当前用户sourceId
     * user_subAccount：当前用户子账户
     * user_account：当前用户账户
     * user_name：当前用户姓名
     * user_alias_name：当前用户工号
     * user_enterprise_name：当前用户工厂
     * 4.value增加转换器的支持
     */
    public Object convertJson(ConnectorFieldMappingDTO mappingDTO, Object srcJson, boolean camelNodeName, JSONObject tableData) {
        // With no mapping the input passes through as given, whether it is text or parsed JSON.
        if (mappingDTO == null) {
            return srcJson;
        } else {
            // Only a node whose parent is exactly "[root]" is accepted as the top of the tree; any
            // other parent throws.
            if (ROOT_KEY.equals(mappingDTO.getNodeParent())) {
                if (JsonNodeTypeEnum.LIST.getValue().equals(mappingDTO.getNodeType())) {
                    // Text input is parsed and the result is serialized back to text, so the
                    // output form follows the input: text in gives text out, JSONArray in gives
                    // JSONArray out.
                    if (srcJson instanceof String) {
                        JSONArray srcArray = JSON.parseArray((String) srcJson);
                        // The parsed array serves both as the array to walk and as root, and there
                        // is no parent at the top level.
                        JSONArray desArray = getJsonArray(srcArray, mappingDTO, null, srcArray, camelNodeName, tableData);
                        return desArray.toJSONString();
                    } else {
                        // Non-text input must already be a JSONArray here, or the cast fails.
                        JSONArray srcArray = (JSONArray) srcJson;
                        return getJsonArray(srcArray, mappingDTO, null, srcArray, camelNodeName, tableData);
                    }
                } else if (JsonNodeTypeEnum.OBJECT.getValue().equals(mappingDTO.getNodeType())) {
                    // Same rule as the list branch: text is parsed and returned as text, and a
                    // parsed object is returned as a JSONObject.
                    if (srcJson instanceof String) {
                        JSONObject srcObject = JSON.parseObject((String) srcJson);
                        JSONObject desObject =  getJsonObject(srcObject, mappingDTO, null, srcObject, camelNodeName, tableData);
                        return desObject.toJSONString();
                    } else {
                        JSONObject srcObject = (JSONObject) srcJson;
                        return  getJsonObject(srcObject, mappingDTO, null, srcObject, camelNodeName, tableData);
                    }
                }
            } else {
                throw new ELSBootException("根节点的parent值必须为：[root]");
            }
        }
        // Reached when the top node's type is neither LIST nor OBJECT.
        return null;
    }

    /**
     * Builds one target object by visiting child configs in order, and the LinkedHashMap keeps
     * output keys in that order. LIST and OBJECT children recurse with srcObject as their parent,
     * CONST writes a literal, VARIABLE substitutes placeholders, EXPR evaluates SpEL, and every
     * other type does a path lookup.
     */
    public JSONObject getJsonObject(JSONObject srcObject, ConnectorFieldMappingDTO mappingDTO, JSONObject parentObject, Object root, boolean camelNodeName, JSONObject tableData) {
        JSONObject desObject = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < mappingDTO.getChildren().size(); i++) {
            ConnectorFieldMappingDTO childConfig = mappingDTO.getChildren().get(i);
            //条件判断，如果表达式返回false，则此节点跳过不处理
            if(StringUtils.isNotBlank(childConfig.getCondExpr())) {
                // Placeholders are first filled from the current object's top-level fields, then
                // the text is run as SpEL. For example, "${status} == 1" with status 1 becomes "1
                // == 1". Only an explicit false skips the child; a null result keeps it.
                String condition = childConfig.getCondExpr();
                Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
                StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
                condition = strSubstitutor.replace(condition);
                ExpressionParser ep = new SpelExpressionParser();
                //支持以属性方式访问Map的key
                EvaluationContext context = mapEvaluationContext(srcObject);
                Expression exp = ep.parseExpression(condition);
                Boolean result = exp.getValue(context, Boolean.class);
                if(Boolean.FALSE.equals(result)) {
                    continue;
                }
            }
            if (JsonNodeTypeEnum.LIST.getValue().equals(childConfig.getNodeType())) {
                JSONArray srcArray = null;
                String pathExpr = childConfig.getNodeValue();
                // A blank path wraps the current object in a one-element array, so the list's
                // children map that same object once.
                if (StringUtils.isBlank(pathExpr)) {
                    srcArray = new JSONArray();
                    srcArray.add(srcObject);
                } else {
                    // "$." paths are read relative to the current object, and the result is
                    // round-tripped through JSON text to get a fastjson JSONArray; any other value
                    // is used as a plain key.
                    if (pathExpr.startsWith("$.")) {
                        Object array = JsonPath.read(srcObject, pathExpr);
                        srcArray = JSON.parseArray(JSON.toJSONString(array));
                    } else {
                        srcArray = srcObject.getJSONArray(childConfig.getNodeValue());
                    }
                }
                // The current object becomes the parent of every element in the list.
                JSONArray desArray = getJsonArray(srcArray, childConfig, srcObject, root, camelNodeName, tableData);
                desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), desArray);
            } else if (JsonNodeTypeEnum.OBJECT.getValue().equals(childConfig.getNodeType())) {
                JSONObject srcObjectChild = null;
                String pathExpr = childConfig.getNodeValue();
                // A blank path maps the same source object into a nested target object.
                if (StringUtils.isBlank(pathExpr)) {
                    srcObjectChild = srcObject;
                } else {
                    if (pathExpr.startsWith("$.")) {
                        Object object = JsonPath.read(srcObject, pathExpr);
                        // OrderedField keeps the source key order when the JsonPath result is
                        // parsed again.
                        srcObjectChild = JSON.parseObject(JSON.toJSONString(object), Feature.OrderedField);
                    } else {
                        // "[root]" alone takes the whole input, which must be a JSONObject here;
                        // "[root].x" is read from the root with JsonPath.
                        if (pathExpr.startsWith(ROOT_KEY)) {
                            if(ROOT_KEY.equals(pathExpr)) {
                                srcObjectChild = (JSONObject) root;
                            } else {
                                pathExpr = pathExpr.replace(ROOT_KEY, "$");
                                Object object = JsonPath.read(root, pathExpr);
                                srcObjectChild = JSON.parseObject(JSON.toJSONString(object), Feature.OrderedField);
                            }
                        } else {
                            // Plain key lookup; a failure, such as a value that cannot be
                            // converted to an object, is logged and rethrown as ELSBootException.
                            try {
                                srcObjectChild = srcObject.getJSONObject(childConfig.getNodeValue());
                            } catch (Exception e) {
                                log.error("解析【" + childConfig.getNodeKey() + "】节点获取对象值时报错", e);
                                throw new ELSBootException(e);
                            }

                        }
                    }
                }
                // The current object, not the child source, is passed as the parent, so
                // "[parent]." paths in nested fields reach one level up.
                JSONObject desObjectChild = getJsonObject(srcObjectChild, childConfig, srcObject, root, camelNodeName, tableData);
                desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), desObjectChild);
            } else if (JsonNodeTypeEnum.CONST.getValue().equals(childConfig.getNodeType())) {
                // The node value is a literal. When a converter is named, it receives the literal
                // with the current object, or with a null object when the literal is blank.
                String desValue = childConfig.getNodeValue();
                //value值支持动态转换
                if(StringUtils.isNotBlank(childConfig.getConverter())) {
                    //将原始内容和当前对象传入方法内供转换器使用
                    if(StringUtils.isNoneBlank(desValue)) {
                        // Objects.toString with a null default keeps a null converter result as
                        // null instead of the text "null".
                        desValue = Objects.toString(callConverter(desValue, srcObject, childConfig.getConverter()), null);
                    } else {
                        desValue = Objects.toString(callConverter(desValue, null,  childConfig.getConverter()), null);
                    }
                }

                // Text starting with "[" or "{" is parsed, so a constant "[1,2]" is stored as a
                // real array; any other text is stored as a string.
                if(StringUtils.startsWith(desValue, "[")){
                    JSONArray jsonArray = JSONArray.parseArray(desValue);
                    desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), jsonArray);
                }else if (StringUtils.startsWith(desValue, "{")){
                    JSONObject jsonObject = JSONObject.parseObject(desValue);
                    desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), jsonObject);
                } else {
                    desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), desValue);
                }
            } else if (JsonNodeTypeEnum.VARIABLE.getValue().equals(childConfig.getNodeType())) {
                // The substituted text is stored as is; no dictionary, affix or converter is
                // applied to VARIABLE nodes.
                String nodeValue = parseVariable(srcObject, childConfig.getNodeValue(), childConfig.getNodeValueType(), tableData);
                //业务数据转换
                desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), nodeValue);
            } else if (JsonNodeTypeEnum.EXPR.getValue().equals(childConfig.getNodeType())) {
                // The SpEL result, after placeholder filling, is stored as text.
                String nodeValue = parseExpr(srcObject, childConfig.getNodeValue());
                //业务数据转换
                desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), nodeValue);
            } else {
                // A path node with a blank value writes no key at all.
                if (StringUtils.isBlank(childConfig.getNodeValue())) {
                } else {
                    // getNodeValue yields text, which is empty when the path finds nothing.
                    Object desValue = getNodeValue(srcObject, childConfig.getNodeValue(), parentObject, root);
                    //如果字段值有配置字典则转换
                    if (desValue != null) {//找出与value匹配的字典名称
                        if (StringUtils.isNotBlank(childConfig.getDict())) {
                            // A dict containing ":" is an inline mapping, and unmatched values
                            // fall back to [DEFAULT] when it exists. For example,
                            // "1:Yes;0:No;Other" maps "1" to "Yes" and "7" to "Other".
                            if (childConfig.getDict().contains(":")) {
                                Map<String, String> dictMap = getDictMap(childConfig.getDict());
                                if (dictMap != null) {
                                    if (dictMap.containsKey(desValue)) {
                                        desValue = dictMap.get(desValue);
                                    } else {
                                        if (dictMap.containsKey(DEFAULT_KEY)) {
                                            desValue = dictMap.get(DEFAULT_KEY);
                                        }
                                    }
                                }
                            } else {
                                // Any other dict is treated as a dictionary code, and its text is
                                // looked up remotely for the current tenant.
                                InvokeBaseRpcService invokeBaseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
                                desValue = invokeBaseRpcService.queryDictTextByKey(childConfig.getDict(), String.valueOf(desValue), TenantContext.getTenant());
                            }
                        }

                        // Affixes apply only to non-blank values, so a missing field stays empty
                        // instead of becoming the prefix alone. For example, prefix "P-" on "12"
                        // gives "P-12".
                        if (desValue != null && StringUtils.isNotBlank(String.valueOf(desValue))) {
                            // 前缀
                            if (StringUtils.isNotBlank(childConfig.getPrefix())) {
                                desValue = childConfig.getPrefix() + desValue;
                            }
                            // 后缀
                            if (StringUtils.isNotBlank(childConfig.getSuffix())) {
                                desValue = desValue + childConfig.getSuffix();
                            }
                        }
                        
                        //value值转换
                        if (StringUtils.isNotBlank(childConfig.getConverter()) && desValue != null && StringUtils.isNotBlank(desValue.toString())) {
                            // The converter runs last, after the dictionary and affixes, and gets
                            // the current source object as context.
                            desValue = callConverter(desValue, srcObject, childConfig.getConverter());
                        }
                    }

                    // The key is written even when the value is empty or null.
                    desObject.put(getNodeKey(childConfig.getNodeKey(), camelNodeName), desValue);
                }
            }
        }
        return desObject;
    }

    /**
     * Resolves a path to text. "a|b|c" tries each alternative in turn and returns the first
     * non-blank result. If all are blank and the last alternative is not a key of the current
     * object, that alternative itself becomes a literal default: "code|name|N/A" gives "N/A" when
     * code and name are empty.
     */
    public Object getNodeValue(JSONObject srcObject, String pathExpr, JSONObject parentObject, Object root) {
        Object value = null;
        boolean isFromParent = false;
        boolean isFromRoot = false;
        if(pathExpr.contains("|")) {
            String[] arr = pathExpr.split("\\|");
            Object nodeValue = null;
            for(String path : arr) {
                 nodeValue = getNodeValue(srcObject, path, parentObject, root);
                 if(nodeValue == null || !StringUtils.isNotBlank(String.valueOf(nodeValue))) {
                     continue;
                 } else {
                     return nodeValue;
                 }
            }
            if(!srcObject.containsKey(arr[arr.length-1])) {
                return arr[arr.length-1];
            } else {
                return nodeValue;
            }
        } else {
            try {
                // A blank single path yields empty text without calling JsonPath.
                if (StringUtils.isBlank(pathExpr)) {
                    return "";
                }
                if (pathExpr.startsWith(PARENT_KEY)) {
                    // String.replace rewrites every occurrence of the marker, not just the leading
                    // one.
                    pathExpr = pathExpr.replace(PARENT_KEY, "$.");
                    isFromParent = true;
                } else if (pathExpr.startsWith(ROOT_KEY)) {
                    pathExpr = pathExpr.replace(ROOT_KEY, "$");
                    isFromRoot = true;
                } else if (!pathExpr.startsWith("$")) {
                    // A bare name such as "code" is read as "$.code" from the current object.
                    pathExpr = "$." + pathExpr;
                } else {
                    //$表达式，如果有${}关键字，则进行替换
                    if(pathExpr.indexOf("${")>0) {
                        Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
                        StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
                        pathExpr = strSubstitutor.replace(pathExpr);
                        // A substituted path is evaluated against root, for example
                        // "$.list[?(@.id=='${id}')].name" with the current id filled in.
                        isFromRoot = true;
                    }
                }

                if (isFromParent) {
                    value = JsonPath.read(parentObject, pathExpr);
                } else if (isFromRoot) {
                    value = JsonPath.read(root, pathExpr);
                } else {
                    value = JsonPath.read(srcObject, pathExpr);
                }
            } catch (Exception e) {
                // Any lookup failure, such as a missing property, is logged, and value stays null,
                // which becomes empty text.
                log.error("AbstractInterfaceConnectorBusinessLoader#getNodeValue获取值报错，pathExpr:{},message:{}", pathExpr, e.getMessage());
            }
            // cleckData turns null and empty arrays or objects into "".
            return cleckData(value);
        }
    }

    /**
     * The output key is the text before the first ":" or "@", so "order_no:desc" gives "order_no".
     * With camelNodeName set, names containing "_" go through ConvertUtils.camelName.
     */
    public String getNodeKey(String nodeName, boolean camelNodeName) {
        String[] arr = nodeName.replaceAll(":", "@").split("@");
        nodeName = arr[0];
        if (camelNodeName && nodeName.contains("_")) {
            return ConvertUtils.camelName(nodeName);
        } else {
            return nodeName;
        }
    }

    /**
     * Each source element is mapped once per child config, and each child acts as an object
     * template whose own children define the fields. So n elements and k children give n*k target
     * objects; a null source yields an empty array.
     */
    public JSONArray getJsonArray(JSONArray srcArray, ConnectorFieldMappingDTO mappingDTO, JSONObject parentObject, Object root, boolean camelNodeName, JSONObject tableData) {
        JSONArray desArray = new JSONArray();
        if (srcArray == null) {
            return desArray;
        }
        for (int i = 0; i < srcArray.size(); i++) {
            JSONObject srcObject = srcArray.getJSONObject(i);
            for (ConnectorFieldMappingDTO objectConfig : mappingDTO.getChildren()) {
                JSONObject desObject = getJsonObject(srcObject, objectConfig, parentObject, root, camelNodeName, tableData);
                desArray.add(desObject);
            }
        }
        return desArray;
    }

    /**
     * Splits a spec like "name(a,b)" into a bean name and arguments. Names listed in
     * LocalConverterEnum are taken from the Spring context; all others are obtained through
     * InterfaceConverterRpcService. A missing bean or any exception is logged and returns null.
     */
    public Object callConverter(Object value, Object obj, String converter) {
        Object result = null;
        String[] arrInfo = arrInfoSplit(converter);
        String[] arrArgs = new String[0];
        // Without parentheses the converter gets an empty argument array.
        if (arrInfo.length > 1) {
            arrArgs = arrInfo[1].split(",");
        }

        try {
            InterfaceConverter bean;
            if (LocalConverterEnum.containsBean(arrInfo[0])) {
                bean = SpringContextUtils.getBean(arrInfo[0], InterfaceConverter.class);
            } else {
                //如果是RPC接口则走RPC
                bean = SpringContextUtils.getBean(InterfaceConverterRpcService.class).getRpcService(arrInfo[0]);
            }

            if (null != bean) {
                return bean.convertData(value, obj, arrArgs);
            } else {
                log.error("找不到匹配的处理类1：{}", converter);
            }
        } catch (Exception e) {
            log.error("找不到匹配的处理类2：{}", converter);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取字典
     *
     * @param dictStr
     * @return
     */
    public Map<String, String> getDictMap(String dictStr) {
        Map<String, String> dictMap = null;
        // A blank string returns null, which getJsonObject checks before use.
        if (StringUtils.isNotBlank(dictStr)) {
            dictMap = new HashMap<>();
            // Full-width colons and separators are normalized, so "1：是，0：否" parses like "1:是;0:否";
            // semicolons, newlines and commas all separate entries.
            String[] itemList = dictStr.replaceAll("：", ":")
                    .replaceAll("\r?\n", ";")
                    .replaceAll("；", ";")
                    .replaceAll("，", ";")
                    .replaceAll(",", ";")
                    .split(";");
            /* 字典使用“分号”或“换行”或“逗号”分隔 */
            for (int i = 0; i < itemList.length; i++) {
                String item = itemList[i];
                if (StringUtils.isBlank(item) || item.trim().length() == 0) {
                    continue;
                }
                if (item.contains(":")) {
                    // Only the text between the first and second colon is kept as the value, so
                    // "a:b:c" maps "a" to "b". "a:null" in any case stores a real null, and "a:"
                    // stores "".
                    String[] itemArray = item.split(":");
                    if (itemArray.length >= 2) {
                        dictMap.put(itemArray[0], "null".equalsIgnoreCase(itemArray[1]) ? null : itemArray[1]);
                    } else {
                        dictMap.put(itemArray[0], "");
                    }
                } else {
                    // An entry without a colon becomes the default; if there are several, the last
                    // one wins, as with duplicate keys.
                    dictMap.put(DEFAULT_KEY, item);
                }
            }
        }
        return dictMap;
    }

    public String parseVariable(JSONObject srcObject, String nodeValueExpr, String nodeValueExprType, JSONObject tableData) {
        // For "tableData", SpEL runs against the table data map, and a null map gives null.
        // "autoCodeLogic" delegates to parseVariableByCodeLogic, and any other type uses ${}
        // substitution.
        if("tableData".equals(nodeValueExprType)) {
            if(null == tableData) {
                return null;
            }
            ExpressionParser parser = new SpelExpressionParser();
            Expression expression = parser.parseExpression(nodeValueExpr);
            return expression.getValue(mapEvaluationContext(tableData), String.class);
        } else if("autoCodeLogic".equals(nodeValueExprType)) {
            return parseVariableByCodeLogic(nodeValueExpr, tableData);
        } else {
            //系统变量
            if(null != tableData) {
                // This writes into the caller's source object. Table data fields and the system
                // variables overwrite same-named source keys, and later sibling nodes in the same
                // getJsonObject loop see them.
                srcObject.putAll(tableData);
            }
            // Each date value comes from its own new Date(), and the user values come from
            // SysUtil.getLoginUser().
            srcObject.put("current_date", DateUtil.format(new Date(), "yyyy-MM-dd"));
            srcObject.put("current_time", DateUtil.format(new Date(), "HH:mm:ss"));
            srcObject.put("current_datetime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            srcObject.put("user_source_id", SysUtil.getLoginUser().getSourceId());
            srcObject.put("user_subAccount", SysUtil.getLoginUser().getSubAccount());
            srcObject.put("user_account", SysUtil.getLoginUser().getElsAccount());
            srcObject.put("user_name", SysUtil.getLoginUser().getRealname());
            srcObject.put("user_alias_name", SysUtil.getLoginUser().getAliasName());
            srcObject.put("user_enterprise_name", SysUtil.getLoginUser().getEnterpriseName());
            // The round trip gives StrSubstitutor a plain map; a placeholder with no matching key
            // is left as written.
            Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
            StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
            return strSubstitutor.replace(nodeValueExpr);
        }
    }

    /**
     * Placeholders are filled before SpEL runs: "${qty} * ${price}" with qty 2 and price 3 becomes
     * "2 * 3" and yields "6". Text values are inserted unquoted.
     */
    private static String parseExpr(JSONObject srcObject, String nodeValueExpr) {
        // 先替换变量内容
        Map paramMap = JSON.parseObject(JSON.toJSONString(srcObject), HashMap.class);
        StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
        String nodeValue = strSubstitutor.replace(nodeValueExpr);

        ExpressionParser ep = new SpelExpressionParser();
        EvaluationContext context = mapEvaluationContext(srcObject);
        Expression exp = ep.parseExpression(nodeValue);
        nodeValue =  exp.getValue(context, String.class);
        return nodeValue;
    }

    /**
     * MapAccessor lets expressions read map keys as properties, as in "status == 1".
     * SimpleEvaluationContext allows instance method calls but not type references or
     * constructors.
     */
    private static EvaluationContext mapEvaluationContext(JSONObject rootObject) {
        return SimpleEvaluationContext.forPropertyAccessors(new MapAccessor())
                .withInstanceMethods()
                .withRootObject(rootObject)
                .build();
    }

    public String parseVariableByCodeLogic(String nodeValueExpr, JSONObject tableData) {
        // Throws ELSBootException with a message asking for this method to be overridden, so
        // autoCodeLogic variables depend on an override.
        throw new ELSBootException("请重写代码获取表达式的值");
    }

    public String cleckData(Object data) {
        // Null becomes empty text. Text starting with "[" or "{" is parsed, and an empty array or
        // object also becomes "".
        if (null == data) {
            return "";
        }
        String strData = data.toString();
        if (strData.startsWith("[")) {
            JSONArray jsonArray = JSONArray.parseArray(strData);
            if (jsonArray.size() <= 0) {
                return "";
            }
        } else if (strData.startsWith("{")) {
            JSONObject jsonObject = JSONObject.parseObject(strData);
            if (jsonObject.size() <= 0) {
                return "";
            }
        }
        return strData;
    }

    public String[] arrInfoSplit(String converter) {
        // Spaces are removed, full-width parentheses are normalized and the last ")" is dropped
        // before splitting at the first "(". For example, "fmt( a , b )" gives ["fmt", "a,b"].
        String str = converter.replaceAll(" ", "").replaceAll("（", "(").replaceAll("）", ")");
        str = replaceLast(str, "\\)", "");
        List<String> list = new ArrayList<String>();
        int indexOf = str.indexOf("(");
        // The check is > 0, so a spec starting with "(" is returned whole as the name.
        if (indexOf > 0) {
            list.add(str.substring(0, indexOf));
            list.add(str.substring(indexOf + 1));
        } else {
            list.add(str);
        }

        return list.toArray(new String[list.size()]);
    }

    public String replaceLast(String text, String strToReplace, String replaceWithThis) {
        // The negative lookahead matches only the final occurrence, and (?s) lets "." cross
        // newlines. strToReplace is a regex, which is why callers pass "\\)".
        return text.replaceFirst("(?s)" + strToReplace + "(?!.*?" + strToReplace + ")", replaceWithThis);
    }
}
