/*
 * Calls an external interface through InterfaceUtil and turns its replies into Java objects.
 * gerResultInfo and getResultArray unwrap reply envelopes and throw ELSBootException on an error
 * status. loadDataList and loadDataListNew map the rows of a JSON array of arrays onto new
 * instances of a class. They pair each comma-separated field key with the setter and getter whose
 * lowercase names match, and convertToDest converts each cell to the getter's return type.
 * nextPage starts another interface call that carries paging values, and the attachment methods
 * fetch ids and file parts using the current tenant as the account.
 */
package com.selbelor.modules.third.xk.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.constant.ThirdInterfaceConstant;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.third.vo.QueryParam;
import com.selbelor.modules.third.vo.XKCommonEntity;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XkUtil {

    private static final Logger log = LoggerFactory.getLogger(XkUtil.class);
    /**
     * Takes either the raw reply or one wrapped under "result". The status is read from
     * Result.ResponseStatus and the payload from Result.Result.
     */
    public static JSONObject gerResultInfo (String result) {
        JSONObject json = JSON.parseObject(result);
        if (json.containsKey("result")) {
            json = json.getJSONObject("result");
        }
        JSONObject resultData = json.getJSONObject("Result");
        JSONObject responseJson = resultData.getJSONObject("ResponseStatus");
        // IsSuccess must be present, and only the Message of the first error is reported.
        if(!responseJson.getBoolean("IsSuccess")){
            JSONArray errors = responseJson.getJSONArray("Errors");
            JSONObject errorInfo = errors.getJSONObject(0);
            throw  new ELSBootException(I18nUtil.translate("","出错：")+errorInfo.getString("Message"));
        }
        return resultData.getJSONObject("Result");

    }

    public static JSONArray getResultArray (JSONObject obj) {
        // The outer code must equal SUCCESSCODE before the result array is looked at.
        if (obj.getIntValue("code") != ThirdInterfaceConstant.SUCCESSCODE ) {
            throw new ELSBootException(obj.getString("message"));
        }
        JSONArray arrays = obj.getJSONArray("result");
        // A null or empty result array is returned as it is, so callers may receive null.
        if (CollectionUtils.isEmpty(arrays)) {
            return arrays;
        }
        // The inner status is checked only for the shape [[{"Result":{"ResponseStatus":...}}]],
        // and only for that first object. Any other shape is returned without a check.
        if (arrays.get(0) instanceof JSONArray) {
            JSONArray jsonArray = arrays.getJSONArray(0);
            if (CollectionUtils.isEmpty(jsonArray)) {
                return arrays;
            }
            if (jsonArray.get(0) instanceof JSONObject) {
                JSONObject object = jsonArray.getJSONObject(0);
                JSONObject result = object.getJSONObject("Result");
                JSONObject responseStatus = result.getJSONObject("ResponseStatus");
                if (!ThirdInterfaceConstant.SUCCESSCODE.equals(responseStatus.getInteger("ErrorCode"))) {
                    JSONArray errors = responseStatus.getJSONArray("Errors");
                    JSONObject jsonObject = errors.getJSONObject(0);
                    throw new ELSBootException(jsonObject.getString("Message"));
                }
            }
        }
        return arrays;
    }

    /**
     * The field keys must list properties in the same order as each row's columns. For example,
     * keys "FNumber,FName" with json [["01","Bolt"]] send "01" to setFNumber and "Bolt" to
     * setFName.
     */
    public static <T> List<T> loadDataList(String fieldKeys, Class type, String json) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        List<T> rets = new ArrayList<>();
        Gson gson = new Gson();
        // Gson reads the text as a list of lists and keeps numbers as Double, which convertToDest
        // then truncates or converts.
        List<ArrayList<Object>> rows = (List) gson.fromJson(json, rets.getClass());
        if (CollectionUtils.isEmpty(rows)) {
            return rets;
        }
        // Setters and getters are looked up once per call and reused for every row.
        Method[] methods = type.getMethods();
        String[] fields = fieldKeys.split(",");
        Method[] setters = getMethodsByFields(methods, "set", fields);
        Method[] getters = getMethodsByFields(methods, "get", fields);

        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            List<Object> darray = (List)iterator.next();
            // type needs an accessible no-argument constructor.
            T ret = (T) type.newInstance();

            for(int i = 0; i < fields.length; ++i) {
                // A key with no matching setter or getter is skipped. A null converted value is
                // skipped too, so that field keeps its default.
                if (setters[i] != null && getters[i] != null) {
                    // Each row needs at least as many columns as there are field keys, because
                    // columns are read by the key's index.
                    Object v = convertToDest(getters[i].getReturnType(), darray.get(i));
                    if (v != null) {
                        setters[i].invoke(ret, v);
                    }
                }
            }
            rets.add(ret);
        }

        return rets;
    }

    /**
     * Maps rows the same way as loadDataList but parses with fastjson. A dotted key such as
     * "FUnitId.FNumber" fills one property of an XKCommonEntity held by the target.
     */
    public static <T> List<T> loadDataListNew(String fieldKeys, Class<T> type, String json) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        List<T> rets = new ArrayList<>();
        List<ArrayList<Object>> rows = (List) JSONArray.parseArray(json, rets.getClass());
        if (CollectionUtils.isEmpty(rows)) {
            return rets;
        }
        Method[] methods = type.getMethods();
        String[] fields = fieldKeys.split(",");
        Method[] setters = getMethodsByFieldsNew(methods, "set", fields);
        Method[] getters = getMethodsByFieldsNew(methods, "get", fields);

        for (ArrayList<Object> row : rows) {
            T ret = type.newInstance();
            for (int i = 0; i < fields.length; ++i) {
                // Null cells are skipped here, so the six-argument convertToDest never receives
                // null.
                if (setters[i] != null && getters[i] != null && row.get(i) != null) {
                    convertToDest(getters[i].getReturnType(), row.get(i), ret, fields[i], setters[i], getters[i]);
                }
            }
            rets.add(ret);
        }
        return rets;
    }

    /**
     * The match ignores case on the method name, so pre must be lowercase. For example, "set" plus
     * "fnumber" matches setFNumber. An unmatched key leaves a null slot, and when several methods
     * match, the last one in the array wins.
     */
    static Method[] getMethodsByFields(Method[] methods, String pre, String[] fields) {
        Method[] rets = new Method[fields.length];

        for(int i = 0; i < fields.length; ++i) {
            for(int j = 0; j < methods.length; ++j) {
                if (methods[j].getName().toLowerCase().equals(pre + fields[i].toLowerCase())) {
                    rets[i] = methods[j];
                }
            }
        }

        return rets;
    }

    static Method[] getMethodsByFieldsNew(Method[] methods, String pre, String[] fields) {
        Method[] rets = new Method[fields.length];
        for(int i = 0; i < fields.length; ++i) {
            String temp = fields[i].toLowerCase();
            // Only the part before the first dot picks the method, so "FUnitId.FNumber" resolves
            // to setFUnitId and getFUnitId. The rest of the key is used later in convertToDest.
            if (fields[i].toLowerCase().contains(".")) {
                temp = fields[i].toLowerCase().split("\\.")[0];
            }
            for (Method method : methods) {
                if (method.getName().toLowerCase().equals(pre + temp)) {
                    rets[i] = method;
                }
            }
        }
        return rets;
    }

    /**
     * Converts val to the target type. String uses toString, int/short/long drop any fraction,
     * BigDecimal is built from the text, Date is parsed with the pattern below, and any other type
     * is returned unchanged. For example, 12.9 for an Integer setter becomes 12.
     */
    static Object convertToDest(Type type, Object val) {
        // A wrapper such as Integer is converted as its primitive int
        type = type instanceof Class && ClassUtils.isPrimitiveWrapper((Class<?>) type) ? ClassUtils.wrapperToPrimitive((Class<?>) type) : type;
        if (val == null) {
            return null;
        } else if (type.getTypeName().equals(String.class.getTypeName())) {
            return val.toString();
        } else if (!type.getTypeName().equals(Integer.TYPE.getTypeName()) && !type.getTypeName().equals(Short.TYPE.getTypeName()) && !type.getTypeName().equals(Long.TYPE.getTypeName())) {
            if (type.getTypeName().equals(BigDecimal.class.getTypeName())) {
                return new BigDecimal(val.toString());
            }else if(type.getTypeName().equals(Date.class.getTypeName())){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    return sdf.parse(val.toString());
                } catch (ParseException e) {
                    // A value that does not match the pattern is logged and gives null, so
                    // loadDataList skips that setter.
                    log.error("::XKUtil convertToDest:{}", e.getMessage());
                    return null;
                }
            }
            return val;
        } else {
            // Gson's doubles print large values in exponent form (3.0E9): write them out in full first
            String v = val instanceof Double ? new BigDecimal(val.toString()).toPlainString() : val.toString();
            // Cutting the text at the dot truncates toward zero, so -1.5 gives -1. A value such as
            // 3000000000 does not fit an int, and Integer.valueOf then throws
            // NumberFormatException.
            if (v.toString().indexOf(".") > -1) {
                v = v.substring(0, v.toString().indexOf("."));
            }
            // Long and short targets get their own wrappers. Every other type in this branch
            // becomes an int.
            return type.getTypeName().equals(Long.TYPE.getTypeName()) ? (Object) Long.valueOf(v) : type.getTypeName().equals(Short.TYPE.getTypeName()) ? (Object) Short.valueOf(v) : (Object) Integer.valueOf(v);
        }
    }

    /**
     * Converts like the two-argument version but calls the setter itself, and also fills
     * XKCommonEntity targets.
     */
    static <T> void convertToDest(Type type, Object val, T ret, String field, Method setter, Method getter) throws InvocationTargetException, IllegalAccessException {
        Object v = null;
        type = type instanceof Class && ClassUtils.isPrimitiveWrapper((Class<?>) type) ? ClassUtils.wrapperToPrimitive((Class<?>) type) : type;
        if (type.getTypeName().equals(String.class.getTypeName())) {
            v = val.toString();
        } else if (!type.getTypeName().equals(Integer.TYPE.getTypeName()) && !type.getTypeName().equals(Short.TYPE.getTypeName()) && !type.getTypeName().equals(Long.TYPE.getTypeName())) {
            if (type.getTypeName().equals(BigDecimal.class.getTypeName())) {
                v = new BigDecimal(val.toString());
            }else if(type.getTypeName().equals(Date.class.getTypeName())){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    v = sdf.parse(val.toString());
                } catch (ParseException e) {
                    log.error("::XKUtil convertToDest:{}", e.getMessage());
                }
            }else if (type.getTypeName().equals(XKCommonEntity.class.getTypeName())) {
                Method[] methods = XKCommonEntity.class.getMethods();
                String[] strings = field.split("\\.");
                v = getter.invoke(ret)!=null?getter.invoke(ret):new XKCommonEntity();
                for (Method method : methods) {
                    if (method.getName().toLowerCase().equals("set"+strings[1].toLowerCase())) {
                        method.invoke(v,val.toString());
                    }
                }
            }else {
                // Any other type, for example boolean, gets the parsed value unchanged.
                v = val;
            }
        } else {
            String value = val.toString();
            // This truncates the same way as above, so "7.0" sets 7.
            if (value.contains(".")) {
                value = value.substring(0, value.indexOf(".") );
            }
            v = type.getTypeName().equals(Long.TYPE.getTypeName()) ? (Object) Long.valueOf(value) : type.getTypeName().equals(Short.TYPE.getTypeName()) ? (Object) Short.valueOf(value) : (Object) Integer.valueOf(value);
        }
        // v stays null only when a date fails to parse, and then the field is left untouched.
        if (v != null) {
            setter.invoke(ret, v);
        }
    }

    /**
     * custom must be a JSONObject that carries bus_account. Its startRow, FModifyDate and company
     * are read and written back onto the same object. The whole object then goes along as the
     * custom data of the next callInterface call.
     */
    public static void nextPage(String interfaceCode, String companyCode,Object custom) {
        JSONObject result = (JSONObject)custom;
        String elsAccount = result.getString("bus_account");
        String startRow = result.getString("startRow");
        String FModifyDate = result.getString("FModifyDate");
        String company = result.getString("company");
        JSONObject customJson = (JSONObject)custom;
        //自定义参数
        JSONObject param = new JSONObject();
        param.put("startRow", startRow);
        param.put("FModifyDate", FModifyDate);
        param.put("company", company);
        //自定义参数放入需要回传的数据中
        customJson.putAll(param);

        JSONObject bodyJSON = new JSONObject();
        // The body holds only the interface code and the account. The paging values travel in
        // customJson.
        bodyJSON.put("srm_interface_code", interfaceCode);
        bodyJSON.put("bus_account", elsAccount);
        SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, companyCode, bodyJSON,customJson);
    }

    public static JSONArray getAttachmentIds(QueryParam queryParam){
        String elsAccount = TenantContext.getTenant();
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", "getAttachmentId");
        //body
        param.put("body", queryParam);

        // The call uses the current tenant as the account and passes an empty company code and
        // empty custom data. A false success flag throws with the reply's message.
        JSONObject objResult = SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, "", param,"");
        if (!objResult.getBoolean("success")) {
            throw new ELSBootException(objResult.getString("message"));
        }


        return objResult.getJSONArray("result");


    }
    /**
     * Downloads a file in parts. Each call sends FileId and StartIndex, keeps the returned
     * FilePart, and goes on until IsLast is true. Blank parts are skipped, so the list holds only
     * the non-blank parts, in the order they arrived.
     */
    public static List<String> getAttachmentByteStream(String id){
        String StartIndex = "0";
        String elsAccount = TenantContext.getTenant();
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", "getAttachmentByteStream");
        List<String> base64String = new ArrayList<>();

        while (true) {
            JSONObject body = new JSONObject();
            body.put("FileId", id);
            body.put("StartIndex", StartIndex);
            // The same param object is reused, and only its body is replaced on each round.
            param.put("body", body);

            JSONObject objResult = SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, "", param,id);
            if (!objResult.getBoolean("success")) {
                throw new ELSBootException(objResult.getString("message"));
            }
            JSONObject Result = objResult.getJSONObject("result").getJSONObject("Result");
            JSONObject ResponseStatus = Result.getJSONObject("ResponseStatus");
            if (!ResponseStatus.getBoolean("IsSuccess")) {
                // A failed status throws with the raw Errors text.
                throw new ELSBootException(ResponseStatus.getString("Errors"));
            }
            if (Result.getBoolean("IsLast")) {
                if(StrUtil.isNotBlank(Result.getString("FilePart"))){
                    base64String.add( Result.getString("FilePart"));
                }
                break;
            }else {
                if(StrUtil.isNotBlank(Result.getString("FilePart"))){
                    base64String.add( Result.getString("FilePart"));
                }
                // The next offset comes from the reply's StartIndex, so a reply carrying 1048576
                // makes the next request start from there.
                StartIndex = String.valueOf(Result.getInteger("StartIndex"));
            }
        }
        return base64String;
    }


}
