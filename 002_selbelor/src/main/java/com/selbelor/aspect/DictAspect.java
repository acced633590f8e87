/*
 * Post-processes what public controller methods under com.selbelor.modules return. Before the call
 * it puts the login user's sensitive-field rules in a thread-held holder. After the call,
 * parseDictText turns the entities inside a Result into fastjson objects. parseJson serializes
 * each record with Jackson, works out its account and template context and passes it to translate,
 * which walks the record's fields, adds _dictText, date and number values through
 * translateDictValue and recurses into nested entities and lists. optSensitiveField masks each
 * object produced using the rules loaded in doAround, so the rules, the tenant and the translation
 * cache are all thread-bound state that doAround clears when it finishes.
 */
package com.selbelor.aspect;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.selbelor.api.dto.BaseDTO;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.BigDecimalFormat;
import com.selbelor.common.aspect.annotation.BusinessModule;
import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.aspect.annotation.PermissionDataView;
import com.selbelor.common.aspect.annotation.ReadConfig;
import com.selbelor.common.aspect.annotation.ReadConfigType;
import com.selbelor.common.context.BusAccountHolder;
import com.selbelor.common.service.DictTranslateService;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.DateUtils;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.LicenseUtil;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SqlInjectionUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedBusinessDataDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Wraps every public method of a `*Controller` class under com.selbelor.modules. Before the call it
 * loads the caller's sensitive-field rules. After the call it turns entities in the result into
 * JSON with dictionary text added and masks fields.
 */
@Aspect
@Component
@Order(2)
public class DictAspect {

    private final static Logger log = LoggerFactory.getLogger(DictAspect.class);

    /**
     * Resolved lazily; supplies the head and item dictionary maps for configured templates and
     * receives integration-data updates and deletes.
     */
    @Resource
    @Lazy
    private InvokeBaseRpcService invokeBaseRpcService;

    /**
     * Runs the queryById integration send off the request thread, so the task must bring its own
     * login user and tenant.
     */
    @Lazy
    @Resource(name = "srmPoolExecutor")
    private ThreadPoolExecutor srmPoolExecutor;

    /**
     * Performs the dictionary lookups that sit behind the per-thread cache in translateDictValue.
     */
    @Resource
    private DictTranslateService dictTranslateService;

    /**
     * Compared with the field type's name so that Object-typed fields, to which List is
     * assignable, do not enter the list branch of translate.
     */
    private final String OBJECT_CLASS = "java.lang.Object";

    /**
     * Finds ${name} placeholders in a dictionary code; group 1 is the item field whose value is
     * substituted, so "${type}" yields "type".
     */
    private Pattern pattern = Pattern.compile("\\$\\{([^}]+)}");

    /**
     * 本地缓存用于缓存翻译值: one map per thread, emptied at the start of each parseDictText, so concurrent
     * responses do not share or clear each other's entries
     */
    private final ThreadLocal<Map<String, String>> localCacheMap = ThreadLocal.withInitial(HashMap::new);

    /**
     * Matches every public method of any class whose name ends in Controller in
     * com.selbelor.modules or its subpackages.
     */
    @Pointcut("execution(public * com.selbelor.modules..*.*Controller.*(..))")
    public void executeService() {
    }

    @Around("executeService()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        Method methodName = getMethodName(pjp);
        // Done on each intercepted call, before the controller method runs.
        SpringContextUtils.getBean(LicenseUtil.class).check();
        long startTime = System.currentTimeMillis();
        // Drops rules left on this thread by an earlier request, because the cleanup in the
        // finally below is reached only when the controller call itself returns.
        if(null != SensitiveFieldListDataUtil.getData()){
            SensitiveFieldListDataUtil.clear();
        }
        //设置脱敏字段
        if( null != SysUtil.getLoginUser() && (methodName.isAnnotationPresent(BusinessModule.class) || methodName.isAnnotationPresent(PermissionDataView.class)) && !"1".equals(AdminFlagUtil.getAdminFlag())){
            String businessType = null;
            // When both annotations are present, @BusinessModule's module is used, not
            // @PermissionDataView's businessType.
            if (methodName.isAnnotationPresent(BusinessModule.class)){
                businessType=methodName.getAnnotation(BusinessModule.class).module();
            }else {
                businessType=methodName.getAnnotation(PermissionDataView.class).businessType();
            }
            List<PermissionSensitiveFieldDTO> sensitiveFieldList = SpringContextUtils.getBean(InvokeAccountRpcService.class).getPermissionSensitiveFieldList(SysUtil.getLoginUser().getId(), businessType);
            SensitiveFieldListDataUtil.setData(sensitiveFieldList);
        }
        // result的值就是被拦截方法的返回值
        Object result = pjp.proceed();
        Object[] pjpArgs = pjp.getArgs();
        // A failed translation is logged and thrown, so no result goes out without its dictionary text
        // and masking; a later failure (integration data) is logged and the result is returned.
        boolean translated = false;
        try {
            parseDictText(result);
            translated = true;
            // Only a method named exactly queryById that also carries @BusinessModule pushes
            // integration data.
            if("queryById".equals(methodName.getName()) && methodName.isAnnotationPresent(BusinessModule.class)){
                // Login user and tenant are read here on the request thread and captured for the
                // task, because the pool thread does not see them; the task's finally clears them
                // so the pooled thread does not keep them.
                final LoginUser loginUser = SysUtil.getLoginUser();
                final String tenant = TenantContext.getTenant();
                srmPoolExecutor.execute(() -> {
                    try {
                        LoginUserContext.setUser(loginUser);
                        TenantContext.setTenant(tenant);
                        // parseDictText has already rewritten the result, so the JSON sent carries
                        // the dictionary text and any masking that the caller sees.
                        sendIntegratedData(result, methodName.getAnnotation(BusinessModule.class).module());
                    } catch (Throwable e) {
                        log.error("QueryById异步执行发送信息方法失败");
                    } finally {
                        LoginUserContext.clear();
                        TenantContext.clear();
                    }
                });
            }
            // Any intercepted method named delete has its arguments forwarded, whatever its
            // annotations.
            if("delete".equals(methodName.getName())){
                deleteIntegratedData(pjpArgs);
            }
        } catch (Exception e) {
            log.error("doAround_failed:", e);
            if (!translated) {
                throw e;
            }
        } finally {
            // Clears the thread-held language, tenant and rules whether the processing above
            // succeeded or failed, because request threads are reused.
            I18nUtil.clear();
            TenantContext.clear();
            SensitiveFieldListDataUtil.clear();
        }
        return result;
    }

    /**
     * 获取方法名
     *
     * @param joinPoint
     * @return
     * @throws NoSuchMethodException
     */
    private Method getMethodName(ProceedingJoinPoint joinPoint) throws NoSuchMethodException {
        // Looks the method up on the target's runtime class, so annotations declared on the
        // implementing controller method are found; getMethod sees public methods only, which is
        // all the pointcut matches.
        Method method = null;
        Signature sig = joinPoint.getSignature();
        // A join point that is not a method signature is rejected with IllegalArgumentException.
        if (!(sig instanceof MethodSignature)) {
            throw new IllegalArgumentException("该注解只能用于方法");
        }
        MethodSignature msig = (MethodSignature) sig;
        Object target = joinPoint.getTarget();
        method = target.getClass().getMethod(msig.getName(), msig.getParameterTypes());
        return method;
    }

    /**
     * Serializes the whole Result and reads its "result" object; a head record is sent only when
     * that object has a documentId, with id as the business id and documentId as the integrated
     * id.
     */
    private void sendIntegratedData(Object result, String module) {
        ObjectMapper mapper = new ObjectMapper();
        String json = "{}";
        try {
            json = mapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
        }
        JSONObject item = JSONObject.parseObject(json);
        JSONObject jsonObject = item.getJSONObject("result");
        if (item.getJSONObject("result").containsKey("documentId")) {
            IntegratedBusinessDataDTO integratedBusinessDataDTO = new IntegratedBusinessDataDTO()
                    .setBusinessId(jsonObject.getString("id"))
                    .setIntegratedId(jsonObject.getString("documentId"))
                    .setBusinessType(module)
                    .setBusinessDataType("head")
                    .setDataJson(jsonObject.toString());
            invokeBaseRpcService.updateIntegratedData(integratedBusinessDataDTO);
        }
    }

    /**
     * Jackson writes the argument array as a JSON array, so the first argument's string form is
     * passed on: for delete("42") the array is ["42"] and "42" is sent. Serialization failures are
     * ignored.
     */
    private void deleteIntegratedData(Object result) {
        ObjectMapper mapper = new ObjectMapper();
        String s = null;
        try {
            s = mapper.writeValueAsString(result);
            Object jsonObject = JSONObject.parse(s);
            if (jsonObject instanceof JSONArray) {
                JSONArray objects = JSONArray.parseArray(s);
                invokeBaseRpcService.deleteIntegratedData(objects.getString(0), null,"head");
            }
        } catch (JsonProcessingException e) {
        }
    }

    /**
     * 翻译字典文本
     *
     * @param result
     */
    public void parseDictText(Object result) {
        // Only Result and ModelAndView values are processed; anything else is returned as it is.
        if (result instanceof Result) {
            //存放翻译后的key与value值: a translation is reused only within a single response
            localCacheMap.get().clear();
            if (((Result) result).getResult() instanceof IPage) {
                long start = System.currentTimeMillis();
                List<JSONObject> items = new ArrayList<>();
                // Null records are dropped, each other record becomes a fastjson object, and the
                // page's record list is replaced with these objects.
                for (Object record : ((IPage) ((Result) result).getResult()).getRecords()) {
                    if (record != null) {
                        JSONObject item = parseJson(record);
                        items.add(item);
                    }
                }
                ((IPage) ((Result) result).getResult()).setRecords(items);
                long end = System.currentTimeMillis();
            } else if (((Result) result).getResult() instanceof BaseEntity || ((Result) result).getResult() instanceof BaseDTO) {
                // A single BaseEntity or BaseDTO result is replaced by its translated JSON form.
                Object record = ((Result) result).getResult();
                ((Result) result).setResult(parseJson(record));
            } else if (((Result) result).getResult() instanceof List) {
                List<JSONObject> items = new ArrayList<>();
                boolean flag = false;
                // Only BaseEntity elements are converted here, not BaseDTO. When at least one is
                // found, the list is emptied and refilled with just the converted ones, so other
                // elements are dropped, and the list must support clear and addAll.
                for (Object record : (List) ((Result) result).getResult()) {
                    if (record instanceof BaseEntity) {
                        items.add(parseJson(record));
                        flag = true;
                    }
                }
                if (flag) {
                    ((List) ((Result) result).getResult()).clear();
                    ((List) ((Result) result).getResult()).addAll(items);
                }
            }
        } else if (result instanceof ModelAndView) {
            // The model's "data" entry must be an ArrayList of JSONObject; these objects are only
            // masked, not translated, and a new list replaces the old one.
            ArrayList dataSet = (ArrayList) ((ModelAndView) result).getModel().get("data");
            Iterator<JSONObject> its = dataSet.iterator();
            ArrayList newData = new ArrayList();
            while (its.hasNext()) {
                JSONObject t = its.next();
                optSensitiveField(t);
                newData.add(t);
            }
            ((ModelAndView) result).addObject("data", newData);
        }
    }

    /**
     * Top-level records start with no inherited context; parseJson then reads the account and
     * template values from the record itself.
     */
    private JSONObject parseJson(Object record) {
        return parseJson(record, null, null, null, null);
    }

    /**
     * 解析对象中的字典值
     *
     * @param record          数据
     * @param templateAccount 模版账户
     * @param busAccount      业务账户
     * @param templateNumber  模版号
     * @param templateVersion 模版版本
     * @return 解析后的json数据
     */
    private JSONObject parseJson(Object record, String templateAccount, String busAccount, String templateNumber, String templateVersion){
        // Jackson output is reparsed by fastjson; if serialization fails, the record becomes an
        // empty object.
        ObjectMapper mapper = new ObjectMapper();
        String json = "{}";
        try {
            json = mapper.writeValueAsString(record);
        } catch (JsonProcessingException e) {
        }
        JSONObject item = JSONObject.parseObject(json);
        // A record whose JSON parses to null gives null, which callers add as is.
        if(item == null){
            return null;
        }
        // Context passed in from a parent wins; the record's own values only fill blank ones.
        if (StrUtil.isBlank(templateAccount)) {
            templateAccount = item.getString("templateAccount");
        }
        if (StrUtil.isBlank(busAccount)) {
            // busAccount falls back in order to the record's busAccount, then BusAccountHolder,
            // then the current tenant.
            busAccount = CharSequenceUtil.emptyToDefault(item.getString("busAccount"), BusAccountHolder.get());
            if (StrUtil.isBlank(busAccount)) {
                busAccount = TenantContext.getTenant();
            }
        }
        // Template number and version are taken from the record only when both were blank, so a
        // parent's pair is not mixed with a child's.
        if (StrUtil.isAllBlank(templateNumber, templateVersion)) {
            templateNumber = item.getString("templateNumber");
            templateVersion = item.getString("templateVersion");
        }
        Map<String, String> dictMap;
        //序列化时加入字典文本
        ReadConfig readConfig = record.getClass().getAnnotation(ReadConfig.class);
        // Configured translation needs @ReadConfig on the record's class and a template number or
        // version; the account queried is templateAccount, else busAccount, else the tenant.
        if (readConfig != null && !StrUtil.isAllBlank(new CharSequence[] { templateNumber, templateVersion })) {
            ReadConfigType type = readConfig.value();
            String queryAccount = StrUtil.isBlank(templateAccount) ? busAccount : templateAccount;
            if (StrUtil.isBlank(queryAccount)) {
                queryAccount = TenantContext.getTenant();
            }
            // HEAD reads the head dictionary map and any other type reads the item map; translate
            // looks both up by field name to get that field's dictionary code.
            if (ReadConfigType.HEAD.equals(type)) {
                dictMap = invokeBaseRpcService.getHeadDictMap(queryAccount, templateNumber, templateVersion, readConfig.groupCode());
            } else {
                dictMap = invokeBaseRpcService.getItemDictMap(queryAccount, templateNumber, templateVersion, readConfig.groupCode());
            }
            if (!CollectionUtils.isEmpty(dictMap)) {
                for (Iterator<Map.Entry<String, String>> iterator = dictMap.entrySet().iterator();iterator.hasNext();) {
                    String value = (iterator.next()).getValue();
                    // Entries whose value starts with "/" are removed, so those fields get no
                    // configured translation and fall through to the other branches of translate.
                    if (value.startsWith("/")) {
                        iterator.remove();
                    }
                }
            }
            // 自定义的属性字典翻译
            translate(record, templateAccount, busAccount, templateNumber, templateVersion, item, dictMap, true);
        } else {
            // 系统默认的字段
            translate(record, templateAccount, busAccount, templateNumber, templateVersion, item, new HashMap(), false);
        }
        // Masking is skipped for callers whose admin flag is "1".
        if (!"1".equals(AdminFlagUtil.getAdminFlag())) {
            optSensitiveField(item);
        }
        return item;
    }

    /**
     * Masks each non-blank character that has at least three non-blank characters before it and
     * four after it in the same run, so "ABCDEFGHIJK" becomes "ABC****HIJK"; blank input gives an
     * empty string.
     */
    private String encrypt(String terget){
        if(StrUtil.isBlank(terget)){
            return "";
        }
        return terget.replaceAll("(?<=\\S{3})\\S(?=\\S{4})", "*");
    }

    /**
     * Keeps the first three characters of each non-blank run and masks the rest, so "ABCDEFG"
     * becomes "ABC****".
     */
    private String encrypt2(String terget){
        if(StrUtil.isBlank(terget)){
            return "";
        }
        return terget.replaceAll("(?<=\\S{3})\\S", "*");
    }

    /**
     * Applies each loaded rule to obj: replace type "2" uses encrypt2, "3" uses encrypt, and any
     * other value replaces the whole field with "*"; the id field is always left alone.
     */
    private void optSensitiveField(JSONObject obj){
        if(null != SensitiveFieldListDataUtil.getData()){
            try{
                for(PermissionSensitiveFieldDTO field : SensitiveFieldListDataUtil.getData()){
                    String fieldCode = field.getFieldCode();
                    if("id".equals(fieldCode)){
                        continue;
                    }
                    String repalceType = field.getReplaceType();
                    // A field missing from obj reads as null and is still written, as "" for types
                    // 2 and 3 or as "*" otherwise.
                    String fieldValue = obj.getString(fieldCode);
                    if("2".equals(repalceType)){
                        obj.put(fieldCode,encrypt2(fieldValue));
                    }else if("3".equals(repalceType)){
                        obj.put(fieldCode,encrypt(fieldValue));
                    }else{
                        obj.put(fieldCode,"*");
                    }
                }
            }catch (Exception e){
                // An exception stops the remaining rules for this object; it is logged, not
                // rethrown.
                log.error("optSensitiveField_failed:", e);
            }
        }
    }

    /**
     * 字典翻译
     *
     * @param record
     * @param templateAccount
     * @param busAccount
     * @param templateNumber
     * @param templateVersion
     * @param item
     * @param dictMap
     * @param isConfig
     */
    private void translate(Object record, String templateAccount, String busAccount, String templateNumber, String templateVersion, JSONObject item,
                           Map<String, String> dictMap, boolean isConfig) {
        // Each field goes through the first matching branch: a configured dictionary code, a @Dict
        // annotation, a list of entities, or a nested entity; the date and BigDecimal handling
        // below applies whichever branch ran.
        for (Field field : ConvertUtils.getAllFields(record)) {
            String dictCode = dictMap.get(field.getName());
            Dict dict;
            // 自定义字典表获取
            if (isConfig && StrUtil.isNotBlank(dictCode)) {
                String text = null;
                String table = null;
                String valueText = null;
                String code;
                // A null field value becomes the string "null" here.
                String key = String.valueOf(item.get(field.getName()));
                // A code containing "#" is split on "#", otherwise on ","; the parts are table,
                // text, valueText and an optional fourth part used as the code, so "t#a#b" gives
                // table t, text a, valueText b and code "". At least three parts are needed. A
                // code with neither separator is used alone as the code.
                if (dictCode.contains(",") || dictCode.contains("#")) {
                    String[] dictCodeArray = dictCode.contains("#") ? dictCode.split("#") : dictCode.split(",");
                    table = dictCodeArray[0];
                    text = dictCodeArray[1];
                    valueText = dictCodeArray[2];
                    code = "";
                    if (dictCodeArray.length > 3) {
                        code = dictCodeArray[3];
                    }
                } else {
                    code = dictCode;
                }
                String textValue = translateDictValue(item, code, text, table, key, false, busAccount, valueText);
                // The text is written unless translation fell back to the raw key and a non-empty
                // _dictText already exists on the item; a null result from an empty key is always
                // written.
                if (null == textValue || !textValue.equals(key)
                        || !CharSequenceUtil.isNotEmpty(item.getString(field.getName() + "_dictText"))) {
                    item.put(field.getName() + "_dictText", textValue);
                }
            } else if ((dict = field.getAnnotation(Dict.class)) != null) {
                String code = dict.dicCode();
                String text = dict.dicText();
                String table = dict.dictTable();
                // @Dict fields start without SQL filtering; translateDictValue switches it on when
                // the code holds a ${} placeholder.
                boolean isFilterSql = false;
                String key = String.valueOf(item.get(field.getName()));
                String textValue = translateDictValue(item, code, text, table, key, isFilterSql, busAccount, null);
                if (null == textValue || !textValue.equals(key)
                        || !CharSequenceUtil.isNotEmpty(item.getString(field.getName() + "_dictText"))) {
                    item.put(field.getName() + "_dictText", textValue);
                }
            } else if (field.getType().isAssignableFrom(List.class)
                    && !field.getType().getName().equals(OBJECT_CLASS)) {
                List list = null;
                try {
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), record.getClass());
                    Method getMethod = pd.getReadMethod();
                    // Read through the bean getter; if there is none or it throws, list stays null
                    // and the field keeps the form Jackson wrote.
                    list = (List) getMethod.invoke(record);
                } catch (Exception e) {
                }
                if (null != list && !list.isEmpty()) {
                    // Only the first element's type is checked; each element is then parsed with
                    // the parent's account and template context, and the field is replaced by the
                    // parsed list.
                    if (list.get(0) instanceof BaseEntity || list.get(0) instanceof BaseDTO) {
                        List<JSONObject> items = new ArrayList<>();
                        for (Object obj : list) {
                            JSONObject itemObj = parseJson(obj, templateAccount, busAccount, templateNumber, templateVersion);
                            items.add(itemObj);
                        }
                        item.put(field.getName(), items);
                    }
                }
            } else {
                Class type = field.getType();
                Class superclass = type.getSuperclass();
                // Walks up from the field type's superclass; superclass ends non-null only when
                // BaseEntity or BaseDTO is an ancestor of the declared type, so fields of other
                // types keep their serialized form.
                for (; (superclass != null) &&
                        (!superclass.equals(BaseEntity.class)) &&
                        (!superclass.equals(BaseDTO.class)); superclass = superclass.getSuperclass()) {
                }
                if (superclass != null) {
                    try {
                        PropertyDescriptor pd = new PropertyDescriptor(field.getName(), record.getClass());
                        Method getMethod = pd.getReadMethod();
                        Object obj = getMethod.invoke(record);
                        // A nested entity is parsed with the parent's context; a failed getter
                        // call is logged and leaves the field unchanged.
                        JSONObject itemObj = parseJson(obj, templateAccount, busAccount, templateNumber, templateVersion);
                        item.put(field.getName(), itemObj);
                    } catch (Exception e) {
                        log.error(field.getName() + "获取字段值失败" + e.getMessage(), e);
                    }
                }
            }
            // Date fields without @JsonFormat are reformatted through DateUtils from whatever
            // Jackson wrote.
            if ((Date.class.equals(field.getType())) && (field.getAnnotation(JsonFormat.class) == null) && (item
                    .get(field.getName()) != null)) {
                item.put(field.getName(), DateUtils.formatDate(DateUtils.parseDate(item.get(field.getName()))));
            }
            if (Date.class.equals(field.getType())) {
                if (item.get(field.getName()) != null) {
                    Date date = DateUtils.parseDate(item.get(field.getName()));
                    if (null != date) {
                        // Both extra keys carry the same millisecond value.
                        item.put(field.getName() + "_DateMaps", DateUtils.getMillis(date));
                        item.put(field.getName() + "_timestamp", DateUtils.getMillis(date));
                    }
                }
            }
            // Formats the value to the annotation's scale via double, for example scale 2 turns
            // 3.456 into "3.46". A null value stays null unless nullToZero.
            if (field.getType().isAssignableFrom(BigDecimal.class)) {
                // Matches BigDecimal and supertypes such as Number; the value is read from the
                // record's field, not from the JSON, and an inaccessible field is skipped.
                BigDecimalFormat annotation = field.getAnnotation(BigDecimalFormat.class);
                if (null != annotation) {
                    try {
                        int scale = annotation.scale();
                        field.setAccessible(true);
                        Object o = field.get(record);
                        if (null == o && annotation.nullToZero()) {
                            o = BigDecimal.ZERO;
                        }
                        BigDecimal v = (BigDecimal) o;
                        if (v == null) {
                            // This block is the last in the loop, so continue skips nothing else
                            // for this field.
                            continue;
                        }
                        String formatVal = String.format("%." + scale + "f", v.doubleValue());
                        item.put(field.getName(), formatVal);
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        }
    }

    /**
     * 翻译字典文本
     *
     * @param item       目标对象
     * @param code       字典code
     * @param text       字典text
     * @param table      字典table
     * @param key        字典值
     * @param isFilterSql 是否是sql过滤自定义字典表
     * @param busAccount 业务账户
     * @param valueText  字典查询text
     * @return
     */
    private String translateDictValue(JSONObject item, String code, String text, String table, String key, boolean isFilterSql, String busAccount, String valueText) {
        try {
            // An empty key yields null, which translate still stores as the _dictText value.
            if (ConvertUtils.isEmpty(key)) {
                return null;
            }
            // A blank language defaults to "zh"; here the language only separates cache entries of
            // the system dictionary.
            String language = I18nUtil.getCurrentLanguage();
            if (StrUtil.isBlank(language)) {
                language = "zh";
            }
            StringBuilder textValue = new StringBuilder();
            Map<String, String> localCacheMap = this.localCacheMap.get();
            // Each comma-separated part is translated on its own and the texts are joined again
            // with commas, skipping blank parts and parts with no text; for key "1,2" with texts
            // "A" and null the result is "A".
            String[] keys = key.split(",");
            for (int i = 0; i < keys.length; i++) {
                String k = keys[i];
                if (k.trim().length() == 0) {
                    continue;
                }
                String temCode = code;
                // sql过滤替换传值
                if (temCode.contains("${")) {
                    isFilterSql = true;
                    StringBuffer filterSql = new StringBuffer();
                    Matcher matcher = pattern.matcher(temCode);
                    while(matcher.find()){
                        Object o = item.get(matcher.group(1));
                        if (null == o) {
                            o = "";
                        }
                        // A field with one value serves every part of the key, and a part it has no value for gets ""
                        String[] parts = o.toString().split(",");
                        String part = parts.length == 1 ? parts[0] : i < parts.length ? parts[i] : "";
                        matcher.appendReplacement(filterSql, Matcher.quoteReplacement(SqlInjectionUtil.quoteValue(part)));
                    }
                    matcher.appendTail(filterSql);
                    temCode = filterSql.toString();
                }
                String tmpValue;
                // A blank account becomes "100000", which also starts every cache key built below.
                if (StrUtil.isBlank(busAccount)) {
                    busAccount = "100000";
                }
                StringBuilder mapKey = new StringBuilder(busAccount);
                // sql过滤自定义数据字典表翻译
                if (isFilterSql) {
                    // The value column is the configured one; without one (a @Dict code) it stays null and the filter picks the row.
                    mapKey.append("_").append(k.trim()).append("_").append(table).append("_").append(text).append("_").append(valueText).append("_").append(temCode);
                    // The cache key covers account, key part, table, text, value column and the
                    // resolved code, so the same part under a different filter is queried again.
                    if (localCacheMap.containsKey(mapKey.toString())) {
                        tmpValue = localCacheMap.get(mapKey.toString());
                    } else {
                        tmpValue = dictTranslateService.queryTableDictTextByFilterSql(busAccount, k.trim(), table, text, valueText, temCode);
                        // A null text is cached as well, so containsKey returns it without a
                        // second query.
                        localCacheMap.put(mapKey.toString(), tmpValue);
                    }
                } else if (StrUtil.isNotBlank(valueText)) {
                    // 自定义数据字典表翻译
                    mapKey.append("_").append(k.trim()).append("_").append(table).append("_").append(text).append("_").append(valueText).append("_").append(temCode);
                    if (localCacheMap.containsKey(mapKey.toString())) {
                        tmpValue = localCacheMap.get(mapKey.toString());
                    } else {
                        tmpValue = dictTranslateService.queryTableDictTextByFilterSql(busAccount, k.trim(), table, text, valueText, temCode);
                        localCacheMap.put(mapKey.toString(), tmpValue);
                    }
                } else {
                    // 系统数据字典表翻译
                    mapKey.append("_").append(language).append("_").append(k.trim()).append("_").append(temCode);
                    if (localCacheMap.containsKey(mapKey.toString())) {
                        tmpValue = localCacheMap.get(mapKey.toString());
                    } else {
                        tmpValue = dictTranslateService.queryDictTextByKey(temCode, k.trim(), busAccount);
                        localCacheMap.put(mapKey.toString(), tmpValue);
                    }
                }
                if (tmpValue != null) {
                    if (!"".equals(textValue.toString())) {
                        textValue.append(",");
                    }
                    textValue.append(tmpValue);
                }
            }
            // When no part produced text, the raw key is returned unchanged, which translate uses
            // to decide whether to keep an existing _dictText.
            return textValue.length() == 0 ? key : textValue.toString();
        } catch (Exception e) {
            // Failures are logged and rethrown, which makes doAround fail the whole response.
            log.error("translateDictValue_failed:", e);
            throw e;
        }
    }

}
