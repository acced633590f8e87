/*
 * Static helpers that move records between external connector data and internal field names, and
 * build request bodies for an external lookup service. Connector field-mapping rows are fetched
 * over RPC. A row's nodeValue is either a source field name marked by a leading "$" or a literal.
 * Its nodeKey names the target field, where "a$b" addresses a child object and "a$_b" a field
 * inside a row of array a. pushConvertObject writes flat values into nested JSON by those keys,
 * and pullConvertObject flattens nested JSON back into such keys. Beans are fetched from the
 * Spring context on each call, and the only state kept between calls is a Redis cache of mapping
 * rows.
 */
package com.selbelor.modules.third.base.util;

import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadPOJO;
import com.selbelor.modules.base.api.service.BaseRpcService;
import com.selbelor.modules.base.api.service.TemplateRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class ThirdUtil {

    /**
     * 封装查询爱兵槽的请求body
     * @param companyName
     * @param sourceType
     * @param elsAccount
     * @return
     */
    public static JSONObject getIpaaSData(String companyName, String sourceType, String elsAccount) {
        JSONObject data = new JSONObject();
        JSONObject base = new JSONObject();
        base.put("keyword", companyName);
        JSONObject body = new JSONObject();
        body.put("channel", sourceType);
        // auth is "1" only when sourceType equals "0"; any other channel value, including null,
        // gives "0".
        String auth = "0".equals(sourceType) ? "1" : "0";
        body.put("auth", auth);
        data.put("base", base);
        data.put("body", body);
        // The account sits at the top level beside base and body, not inside either.
        data.put("currentAccount", elsAccount);
        return data;
    }

    /**
     * 封装查询爱兵槽的body封装关系图查询参数
     * @param purchaserElsAccount
     * @param providerElsAccount
     * @return
     */
    public static JSONObject getIpaaSRelationData(String purchaserElsAccount, String providerElsAccount) {
        JSONObject data = new JSONObject();
        // The current account is a fixed literal here; the same literal is the fallback template
        // account in getTemplateHeadPOJO.
        data.put("currentAccount","100000");
        data.put("purchaserElsAccount",purchaserElsAccount);
        data.put("providerElsAccount",providerElsAccount);
        return data;
    }

    /**
     * 给字段赋默认值
     * @param mapDefault
     * @param data
     * @return Map
     */
    public static Map buildDefaultValue(Map<String, Object> mapDefault, Map<String, Object> data) {
        // data is filled in place and returned, so callers see their own map changed; with no
        // defaults it comes back untouched.
        if (null == mapDefault) {
            return data;
        }
        for (String key : mapDefault.keySet()) {
            if (data.containsKey(key)) {
                Object obj = data.get(key);
                //代表key存在，但是值为null
                if (null == obj || "".equals(obj.toString().trim())) {
                    // A value whose text is blank counts as missing. Example: data {a:" "} with
                    // defaults {a:"x", b:"y"} becomes {a:"x", b:"y"}.
                    data.put(key, mapDefault.get(key));
                }
            } else {
                data.put(key, mapDefault.get(key));
            }
        }
        return data;
    }

    /**
     * 给字段赋默认值
     * @param mapDefault
     * @param datas
     * @return
     */
    public static List<Map> buildDefaultValue(Map<String, Object> mapDefault, List<Map> datas) {
        // A null or empty list is returned as given; otherwise each map is filled in place, so the
        // new list holds the same map objects.
        if (CollectionUtils.isEmpty(datas)) {
            return datas;
        }
        List<Map> result = new ArrayList<>();
        for (Map data : datas) {
            result.add(buildDefaultValue(mapDefault, data));
        }
        return result;
    }

    /**
     * @param elsAccount
     * @param srmInterfaceCode
     * @param strJson
     * @param tableData
     * @return: java.lang.Object
     */
    public static Object newConvertMapping(String elsAccount, String srmInterfaceCode, Object strJson, JSONObject tableData) {
        // A new converter is built per call and its convertJson result is returned unchanged.
        FieldConvertUtil fieldConvertUtil = new FieldConvertUtil();
        return fieldConvertUtil.convertJson(elsAccount, srmInterfaceCode, strJson, tableData);
    }

    /**
     * 将查询的数据映射为srm系统的数据
     *
     * @param datas
     * @param elsAccount
     * @param interfaceCode
     * @return
     */
    public static List<Map> getFieldMapping(List<Map> datas, String elsAccount, String interfaceCode, String headId) {
        //获取对接配置的映射关系
        List<ConnectorFieldMappingDTO> fieldMapping = getBaseRpcService().findByElsAccountAndSrmInterfaceCode(elsAccount, interfaceCode,headId);
        //断言判断
        Assert.isTrue(!CollectionUtils.isEmpty(fieldMapping), "尚未找到对应表字段映射关系");
        //将查询数据映射为srm的表字段
        return getMappingData(datas, fieldMapping);
    }

    /**
     * Unlike getFieldMapping, an empty mapping is not rejected. Each output map then has no keys
     * and is skipped by getMappingData, so the result is an empty list.
     */
    public static List<Map> getFieldMappingByMappingTable(List<Map> datas, String elsAccount, String interfaceCode, String headId) {
        //获取对接配置的映射关系
        List<ConnectorFieldMappingDTO> fieldMapping = getBaseRpcService().findByElsAccountAndSrmInterfaceCodeAndTable(elsAccount, interfaceCode,headId);
        //将查询数据映射为srm的表字段
        return getMappingData(datas, fieldMapping);
    }

    /**
     * @return String[]
     * @描述: //获取对接配置的nodeKey
     */
    public static String[] getFieldMapping(String elsAccount, String interfaceCode, String headId) {
        //获取对接配置的映射关系
        List<ConnectorFieldMappingDTO> fieldMapping = getBaseRpcService().findByElsAccountAndSrmInterfaceCode(elsAccount, interfaceCode, headId);
        // Keeps the nodeKeys in the order of the mapping list, since collecting an ordered stream
        // keeps encounter order.
        List<String> list = fieldMapping.parallelStream().map(ConnectorFieldMappingDTO::getNodeKey).collect(Collectors.toList());
        return list.toArray(new String[list.size()]);
    }

    /**
     * 获取sql查询固定字段及对接的其他字段，将其进行sql 保存字段
     *
     * @param elsAccount
     * @param configCode
     * @return
     */
    public static List<String> getSaveColumn(String elsAccount, String configCode) {
        //获取根据租户查询对接的映射字段
        InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        List<ConnectorFieldMappingDTO> mappingDTOList = null;
        // The cache key combines account and config code, so each tenant and interface pair is
        // cached separately.
        String key = String.format("sys:getSaveColumn:%s,%s", elsAccount, configCode);
        Object o = redisUtil.get(key);
        if(null != o){
            mappingDTOList = (List<ConnectorFieldMappingDTO>) o;
        }else {
            mappingDTOList = service.findByElsAccountAndSrmInterfaceCode(elsAccount, configCode, null);
            // Empty lookups return before caching, so an unconfigured pair queries the RPC service
            // on every call.
            if (CollectionUtils.isEmpty(mappingDTOList))
                return new ArrayList<>();
            // Only non-empty mapping lists are stored, with an expiry argument of 30 * 60, i.e.
            // 1800.
            redisUtil.set(key, mappingDTOList, 30 * 60L);
        }
        List<String> result = new ArrayList<>();
        for (ConnectorFieldMappingDTO mapper : mappingDTOList) {
            // Keeps rows that reference a source field and have type exactly "string". Example:
            // {nodeKey:"name", nodeValue:"$supplierName", nodeType:"string"} yields "name", while
            // a literal "ABC" or a "number" row is skipped.
            if (StringUtils.isNotBlank(mapper.getNodeValue()) && mapper.getNodeValue().indexOf("$") == 0 && "string".equals(mapper.getNodeType())) {
                result.add(mapper.getNodeKey());
            }
        }
        return result;
    }

    /**
     * 根据映射关系，对数据进行转换并处理,默认处理主表数据
     *
     * @param datas
     * @param fieldMapping
     * @return
     */
    @Deprecated
    public static List<Map> getMappingData(List<Map> datas, List<ConnectorFieldMappingDTO> fieldMapping) {
        List<Map> result = new ArrayList<>();
        for (Map<String, Object> map : datas) {
            Map resultMap = new HashMap();
            for (ConnectorFieldMappingDTO dto : fieldMapping) {
                // Every mapping row adds its key even when the source lacks the field, which gives
                // a null value. With duplicate nodeKeys the later row wins.
                resultMap.put(dto.getNodeKey(), getMappingValue(map, dto));
            }
            // resultMap is never null, so a row is dropped only when fieldMapping is empty.
            if (null != resultMap && resultMap.size() > 0) {
                result.add(resultMap);
            }
        }
        return result;
    }

    /**
     * 根据映射关系，对数据进行转换并处理,默认处理主表数据
     *
     * @param data
     * @param fieldMapping
     * @return
     */
    @Deprecated
    public static Map getMappingData(Map data, List<ConnectorFieldMappingDTO> fieldMapping) {
        Map resultMap = new HashMap();
        for (ConnectorFieldMappingDTO dto : fieldMapping) {
            // Same rule as the list version: one key per mapping row, missing source fields give
            // null.
            resultMap.put(dto.getNodeKey(), getMappingValue(data, dto));
        }
        return resultMap;
    }

    /**
     * 取映射值：以$开头的nodeValue为数据中的字段名，否则为固定值
     * @param data
     * @param dto
     * @return
     */
    private static Object getMappingValue(Map data, ConnectorFieldMappingDTO dto) {
        String nodeValue = dto.getNodeValue();
        // "$code" reads data.get("code"), while "CNY" is returned as the literal itself. A null or
        // blank nodeValue is returned as is, and a "$" that is not the first character is not a
        // reference.
        return StringUtils.isNotBlank(nodeValue) && nodeValue.indexOf("$") == 0 ? data.get(nodeValue.substring(1)) : nodeValue;
    }

    /**
     * 获取头字段模板默认值
     * @param templateAccount
     * @param templateNumber
     * @param templateVersion
     * @return
     */
    public static Map<String, String> buildDefaultHeadValue(String templateAccount, String templateNumber, String templateVersion) {
        // Only non-blank defaults are kept, keyed by field name; when two head rows share a field
        // name, the later one wins.
        TemplateHeadPOJO config = getTemplateHeadPOJO(templateAccount, templateNumber, templateVersion);
        Map<String, String> defaultHeadMap = new HashMap<>();
        for (TemplateConfigHeadDTO configHead : config.getTemplateConfigHeadList()) {
            if (CharSequenceUtil.isNotBlank(configHead.getDefaultValue())) {
                defaultHeadMap.put(configHead.getFieldName(), configHead.getDefaultValue());
            }
        }
        return defaultHeadMap;
    }

    /**
     * 获取行字段模板默认值
     * @param templateAccount
     * @param templateNumber
     * @param templateVersion
     * @return
     */
    public static Map<String, String> buildDefaultItemValue(String templateAccount, String templateNumber, String templateVersion) {
        // Same as the head version but over item rows; defaultHeadMap here holds item defaults.
        TemplateHeadPOJO config = getTemplateHeadPOJO(templateAccount, templateNumber, templateVersion);
        Map<String, String> defaultHeadMap = new HashMap<>();
        for (TemplateConfigItemDTO configItem : config.getTemplateConfigItemList()) {
            if (CharSequenceUtil.isNotBlank(configItem.getDefaultValue())) {
                defaultHeadMap.put(configItem.getFieldName(), configItem.getDefaultValue());
            }
        }
        return defaultHeadMap;
    }

    /**
     * 检查实体是否有非空属性
     * @param obj
     * @return
     */
    public static boolean checkObjectNullability(Object obj) {

        //定义返回结果，true-初始值有不为空的属性，false-初始值所有属性均为空
        Boolean resultBoolean = false;

        //得到类对象
        Class<?> objClass = obj.getClass();

        //得到属性集合
        Field[] fields = objClass.getDeclaredFields();

        // Only fields declared on the runtime class itself are checked; inherited fields are
        // ignored, and so are static fields such as serialVersionUID.
        for (Field field : fields){
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            // A read failure is printed and the loop goes on, so that field counts as empty.
            // Primitive fields box to non-null values, so any instance field of primitive type
            // makes the result true.
            try {
                //得到属性值
                Object o = field.get(obj);
                if (null != o) {
                    resultBoolean = true;
                    // The first non-null field settles the answer, so the rest are not read.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBoolean;
    }

    /**
     * 合并两个实体对象的属性
     * @param source
     * @param target
     */
    public static <T> void mergeField(T source, T target) {
        //获取对象的字段
        Field[] fields = source.getClass().getDeclaredFields();
        // Only fields declared on source's runtime class are visited. If target lacks such a
        // field, reading it throws, and the exception is printed and skipped.
        for (Field field : fields){
            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            try {
                // Spring's isEmpty treats null and "" as empty. A target field is filled only when
                // it is empty and the source value is not, so existing target values are never
                // overwritten.
                if(org.springframework.util.StringUtils.isEmpty(field.get(target)) && !org.springframework.util.StringUtils.isEmpty(field.get(source)) && !"serialVersionUID".equals(field.getName())){
                    field.set(target, field.get(source));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 级联保存所有实体数据
     * @param json
     * @param map
     * @param fieldMapping
     * @param count   count
     * @return JSONObject
     */
    @Deprecated
    public static JSONObject pushConvertObject(JSONObject json, Map<String, Object> map, List<ConnectorFieldMappingDTO> fieldMapping, int count) {
        // Child objects and arrays are gathered here so that several mapping rows for one parent
        // build on the same node before it is merged into json.
        Map<String, JSONObject> objectMap = new HashMap<>();
        Map<String, JSONArray> arrayMap = new HashMap<>();
        for (ConnectorFieldMappingDTO dto : fieldMapping) {
            String nodeKey = dto.getNodeKey();
            // Date values become "yyyy-MM-dd" strings before being placed.
            Object value = ObjectDateHandle(getMappingValue(map, dto));
            // "$_" must be tested before "$" because "a$_b" also contains "$". A position above 0
            // requires a non-empty parent name, so a key starting with "$" is stored as a plain
            // key.
            if (nodeKey.indexOf("$_") > 0) {
                // 集合字段a$_b：集合a第count行(1..n)的字段b，行依次追加到已有集合
                String[] field = nodeKey.split("\\$_");
                // On first use the array is taken from json, so rows written by earlier calls with
                // lower count values are kept.
                JSONArray array = arrayMap.containsKey(field[0]) ? arrayMap.get(field[0]) : json.getJSONArray(field[0]);
                if (array == null) {
                    array = new JSONArray();
                }
                // At most one row is added per call, so count is a 1-based row index that should
                // be one more than the rows already present. Example: with 2 rows, count 3 appends
                // row 3 and fills it.
                if (array.size() < count) {
                    array.add(new JSONObject());
                }
                getObjectData(field, array.getJSONObject(count - 1), value);
                arrayMap.put(field[0], array);
            } else if (nodeKey.indexOf("$") > 0) {
                // 子对象字段a$b
                String[] field = nodeKey.split("\\$", 2);
                JSONObject object = objectMap.containsKey(field[0]) ? objectMap.get(field[0]) : json.getJSONObject(field[0]);
                // A child already in json is reused, so its existing fields stay and only mapped
                // fields are set or replaced.
                objectMap.put(field[0], getObjectData(field, object == null ? new JSONObject() : object, value));
            } else {
                json.put(nodeKey, value);
            }
        }
        // The round trip through a JSON string turns the gathered maps into JSONObject values.
        JSONObject objectJson = JSON.parseObject(JSON.toJSONString(objectMap));
        JSONObject arrayJson = JSON.parseObject(JSON.toJSONString(arrayMap));
        // putAll replaces json's entries for those parent keys with the accumulated nodes.
        json.putAll(objectJson);
        json.putAll(arrayJson);
        return json;
    }

    /**
     * Handles field[1] as either a plain key or one more level "b$c". The latter sets value at
     * object.b.c, creating b when absent; an existing value under b must be a JSONObject.
     */
    private static JSONObject getObjectData(String[] field, JSONObject object, Object value) {
        String key = field[1];
        //如果字段出现嵌套
        if(key.indexOf("$")>0){
            String[] fieldNext = key.split("\\$");
            JSONObject obj = new JSONObject();
            if(object.get(fieldNext[0])!=null){
                obj  = (JSONObject) object.get(fieldNext[0]);
            }
            obj.put(fieldNext[1], value);
            object.put(fieldNext[0],obj);
        }else{
            object.put(key, value);
        }
        return object;
    }

    /**
     *  处理日期格式为yyyy-mm-dd,其他格式没有处理
     * @param value
     * @return
     */
    public static Object ObjectDateHandle(Object value){
        if(value == null){
            return value;
        }
        // Only Date values are changed, and the time of day is dropped; every other type passes
        // through.
        if(value instanceof Date){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(value);
        }
        return value;
    }

    public static Date ObjectDateHandle2(String value){
        if(value == null){
            return null;
        }
        // Slashes become dashes so "yyyy/MM/dd HH:mm:ss" input parses too. Input without a time
        // part fails to parse, and the failure is printed and null returned.
        value = value.replace("/", "-");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /***
     * 提取嵌套json对象的数据
     * @param parent
     * @param object
     * @param type  类型：默认0，子对象1，集合2
     * @return
     */
    public static Map<String, Object> pullConvertObject(String parent, JSONObject object, Integer type) {
        HashMap<String, Object> resultMap = new HashMap<>();

        // 遍历对象内容并处理
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            String key = entry.getKey();
            String fieldName = key;
            // Type 0 keeps the key, type 1 gives parent$key and type 2 gives parent$_key, matching
            // the nodeKey forms that pushConvertObject reads.
            if (type == 1) {
                fieldName = parent + "$" + key;
            } else if (type == 2) {
                fieldName = parent + "$_" + key;
            }
            Object value = entry.getValue();
            // 处理对象数据
            if (value instanceof JSONObject) {
                // The child's own key, not the prefixed fieldName, becomes its prefix, and its
                // fields are merged flat into this level. Example: {"addr":{"city":"X"}} gives
                // {"addr$city":"X"}.
                resultMap.putAll(pullConvertObject(key, (JSONObject) value, 1));
            }
            // 处理数组数据
            else if (value instanceof JSONArray) {
                // Empty arrays are left out of the result entirely.
                if (((JSONArray) value).size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (Object o : (JSONArray) value) {
                        // Each element is read as an object whose keys take the array name as
                        // prefix. Example: {"items":[{"qty":1}]} gives
                        // {"items":[{"items$_qty":1}]}.
                        Map<String, Object> object1 = pullConvertObject(fieldName, (JSONObject) o, 2);
                        jsonArray.add(object1);
                    }
                    resultMap.put(fieldName, jsonArray);
                }
            }
            // 处理其他杂七杂八的基础类型数据
            else {
                // Null values are kept under their key as well.
                resultMap.put(fieldName, value);
            }
        }

        return resultMap;
    }

    public static BaseRpcService getBaseRpcService() {
        // The bean is looked up from the Spring context on every call rather than held in a field.
        return SpringContextUtils.getBean(BaseRpcService.class);
    }

    public static TemplateHeadPOJO getTemplateHeadPOJO(String templateAccount, String templateNumber, String templateVersion){
        // 优先按照租户查询，若查询不到则按照默认账号查询
        TemplateHeadPOJO config = SpringContextUtils.getBean(TemplateRpcService.class).getAllConfig(templateAccount, templateNumber, templateVersion);
        // A result with no id counts as not found, the same as null.
        if (null == config || null == config.getId()) {
            // Falls back to the fixed default account; if that also has no template, the result is
            // returned as the RPC returns it.
            config = SpringContextUtils.getBean(TemplateRpcService.class).getAllConfig("100000", templateNumber, templateVersion);
        }
        return config;
    }

    /**
     * 获取模板头
     * @param templateCode
     * @return
     */
    public static TemplateHeadDTO getTemplateHeadDTO(String templateCode){
        // 默认模板
        List<TemplateHeadDTO> templateList = SpringContextUtils.getBean(TemplateRpcService.class).getDefaultTemplateByType(templateCode);
        // Fails with the given message when no default template is configured; when several exist,
        // only the first is used.
        com.baomidou.mybatisplus.core.toolkit.Assert.notEmpty(templateList, "请先配置默认模板");
        return templateList.get(0);
    }
}
