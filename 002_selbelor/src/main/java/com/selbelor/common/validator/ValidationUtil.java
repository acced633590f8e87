/*
 * Validates beans, method parameters and single properties with a fail-fast Hibernate Validator,
 * and turns the first violation into one readable, translated message. validateBean and
 * validateParameters pass their violation sets to buildValidResult. That method splits the
 * violation's property path into parallel name and index lists, detects parameter validation, and
 * asks checkIfHaveTemplate whether the call carries template coordinates. With a template,
 * buildErrorMsgByTemplate fetches field labels and group names over RPC; without one,
 * buildNoTemplateErrorMsg or the raw constraint message is used. The getClassField overloads
 * resolve path names to reflected fields throughout, while validateForObject separately enforces
 * SrmLength limits by throwing.
 */
package com.selbelor.common.validator;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.aspect.annotation.SrmValidated;
import com.selbelor.common.util.AopElUtils;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.JoinPointParamType;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.dto.TemplateConfigHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateGroupDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.google.common.collect.Lists;

import io.swagger.annotations.ApiModel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintViolation;
import javax.validation.ElementKind;
import javax.validation.Path;
import javax.validation.Validation;
import javax.validation.Validator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.HibernateValidatorConfiguration;
import org.hibernate.validator.internal.engine.DefaultParameterNameProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;

/**
 * 说明：基于 hibernate validator 的校验类
 */
public class ValidationUtil {

    private static final Logger log = LoggerFactory.getLogger(ValidationUtil.class);

    /**
     * Keys of the JSON object that buildErrorMsgByTemplate returns and buildValidResult reads.
     */
    private static final String MESSAGE = "message";
    private static final String GROUP_NAME = "groupName";

    /**
     * Built once for the class and shared. With fail-fast, validation stops at the first failed
     * constraint, so the sets passed to buildValidResult usually hold one violation; XML mapping
     * files are not consulted.
     */
    public static final Validator VALIDATOR = Validation.byProvider( HibernateValidator.class )
            .configure()
            // 快速校验 有一个校验失败就立刻返回
            .failFast( true )
            .ignoreXmlConfiguration()
            .parameterNameProvider(new DefaultParameterNameProvider())
            .buildValidatorFactory().getValidator();

    /**
     * 校验对象
     * @param groups 缺省时 验证所有
     */
    public static <T>ValidResult validateBean(SrmValidated annotation, JoinPoint point,T targetObject, Class<?>... groups){
        Set<ConstraintViolation<T>> violationSet;
        // A null or empty groups array becomes an explicit empty array, which Bean Validation
        // treats as the Default group.
        if (null == groups || groups.length == 0) {
            violationSet = VALIDATOR.validate(targetObject,new Class[0]);
        }else{
            violationSet = VALIDATOR.validate(targetObject,groups);
        }
        return buildValidResult(annotation,point,violationSet);
    }

    /**
     * 校验入参
     */
    public static <T> ValidResult validateParameters(SrmValidated annotation, JoinPoint point,T targetObject, Method method,Object[] parameterValues,Class<?>... groups){

        // Only null is replaced here, and an empty array is passed through; both end up validating
        // the Default group.
        Set<ConstraintViolation<T>> validResultSet = VALIDATOR.forExecutables().validateParameters(targetObject,method,parameterValues,null == groups ? new Class[0] : groups);
        return buildValidResult(annotation,point,validResultSet);
    }


    /**
     * Builds the result from the first violation only. The join point must carry a
     * MethodSignature, because its method's parameter annotations are read for a group prefix.
     * Example: a violation at items[6].price gives columnList [items, price], indexList [:, [7]:],
     * fileCodeList [items, [7]., price] and itemIndex "[7]:", since the index sits on the node
     * after the iterable.
     */
    private static <T>ValidResult buildValidResult(SrmValidated srmValidated, JoinPoint point, Set<ConstraintViolation<T>> validResultSet){
        ValidResult result = new ValidResult();
        boolean hasError = validResultSet != null && !validResultSet.isEmpty();
        result.setHasErrors( hasError );
        if ( hasError ) {
            MethodSignature signature = (MethodSignature)point.getSignature();
            Method method = signature.getMethod();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            SrmObjGroupMsg srmObjGroupMsg = null;
            // Scans every parameter, but the break leaves only the inner loop, so when several
            // parameters carry SrmObjGroupMsg the last one is used as the prefix.
            for (int i=0;i<parameterAnnotations.length;i++){
                Object object = parameterAnnotations[i];
                Annotation[] annotations = parameterAnnotations[i];
                if(object == null || annotations.length == 0){
                    continue;
                }
                for (Annotation annotation:annotations){
                    if(annotation.annotationType().equals(SrmObjGroupMsg.class)){
                        srmObjGroupMsg = (SrmObjGroupMsg) annotation;
                        break;
                    }
                }
            }
            //校验失败可能有多个备注的错误但是只返回第一个
            ConstraintViolation<T> violation = validResultSet.iterator().next();
            //用于查集合位置使用
            List<String> columnList = new ArrayList<>();
            Path propertyPath = violation.getPropertyPath();
            Iterator<Path.Node> iterator = propertyPath.iterator();
            // Holds the index of the last indexed node only, and stays a bare colon when the path
            // has no index.
            String itemIndex = ":";
            List<String> indexList = new ArrayList<>();
            List<String> fileCodeList = new ArrayList<>();
            while (iterator.hasNext()){
                Path.Node next = iterator.next();
                String name = next.getName();
                // Blank-named nodes, such as the bean node of a class-level constraint, add
                // nothing to the lists.
                if(CharSequenceUtil.isBlank(name)){
                    continue;
                }
                if(null != next.getIndex()){
                    // Indexes are shown one-based: getIndex 6 becomes "[7]:" here and "[7]." in
                    // fileCodeList.
                    itemIndex = "["+(next.getIndex()+1)+"]:";
                    fileCodeList.add("["+(next.getIndex()+1)+"].");
                    indexList.add(itemIndex);
                }else{
                    indexList.add(":");
                }
                fileCodeList.add(name);
                columnList.add(name);
            }

            boolean otherFlag = false;

            Class<?> rootBeanClass = violation.getRootBeanClass();
            // If the first name is not a field of the root bean class, this is treated as
            // parameter validation. There the path starts with the method node and then the
            // parameter node rather than with a property.
            Field classField = getClassField(rootBeanClass,Lists.newArrayList(columnList.get(0)));
            Object[] parameters = violation.getExecutableParameters();
            if(null == classField && null != parameters && parameters.length > 0){
                int parameterIndex = 0;
                // The parameter node's index picks the argument; if no node is a parameter,
                // argument 0 is used.
                for (Path.Node node : propertyPath) {
                    if (node.getKind() == ElementKind.PARAMETER) {
                        parameterIndex = node.as(Path.ParameterNode.class).getParameterIndex();
                    }
                }
                Object validParam = parameters[parameterIndex];
                //直接校验入参时处理
                columnList.remove(0);
                columnList.remove(0);
                indexList.remove(0);
                indexList.remove(0);
                fileCodeList.remove(0);

                if(validParam instanceof Collection && !((Collection) validParam).isEmpty()){
                    // For a collection argument, the first element's class is used as the bean
                    // type; an empty one is itself the value in fault.
                    rootBeanClass = ((Collection) validParam).iterator().next().getClass();
                    // Removes the parameter name and the following entry, which for an element
                    // path is its marker. For example, [items, [1]., name] becomes [name].
                    fileCodeList.remove(0);
                    fileCodeList.remove(0);
                }else if(null != validParam){
                    // Any other non-null argument's own class replaces the root class, so later
                    // field lookups run against the argument type. A null argument keeps the
                    // validated object's class.
                    rootBeanClass = validParam.getClass();
                }

                // Tells checkIfHaveTemplate to read the template properties from element [0] of
                // the parameter expression.
                otherFlag = true;
            }

            // [6].xxxx 备注错误，错误信息改造为xxxx，然后前面加上对应的模板明细/单头名称
            StringBuffer fileCode = new StringBuffer("[");
            // With fileCodeList [items, [7]., price] this yields "[items[7].price]", the location
            // prefix used when no group name is found.
            fileCodeList.forEach(fileCode::append);
            fileCode.append("]");

            String message = "";

            // The template check uses the first name for the SrmObjGroupMsg opt-out, and the label
            // lookup uses the last name.
            JSONObject templateMap = checkIfHaveTemplate(srmValidated,point,otherFlag,rootBeanClass,columnList);
            // With a template, the message starts with the group name plus itemIndex when a group
            // was resolved, or the bracketed location otherwise. The field label follows when one
            // was found, then the constraint message; for example "Lines[7]:Price" plus the
            // message.
            if(BooleanUtil.isTrue(templateMap.getBoolean("haveTemplate"))) {
                JSONObject messageMap = buildErrorMsgByTemplate(templateMap,rootBeanClass,columnList);
                if(CharSequenceUtil.isEmpty(messageMap.getString(MESSAGE))) {
                    if(CharSequenceUtil.isNotEmpty(messageMap.getString(GROUP_NAME))){
                        message = messageMap.getString(GROUP_NAME)+itemIndex+violation.getMessage();
                    }else {
                        message = fileCode.append(violation.getMessage()).toString();
                    }
                }else {
                    if(CharSequenceUtil.isNotEmpty(messageMap.getString(GROUP_NAME))) {
                        message = messageMap.getString(GROUP_NAME) + itemIndex + messageMap.getString(MESSAGE)+ violation.getMessage();
                    }else {
                        message = fileCode.append(message).append(messageMap.getString(MESSAGE)).append(violation.getMessage()).toString();
                    }
                }
            }else if(columnList.size() <= 1){
                message = violation.getMessage();
            }else {
                String errorMsg = buildNoTemplateErrorMsg(rootBeanClass,columnList,indexList,otherFlag);
                if(CharSequenceUtil.isNotEmpty(errorMsg)){
                    message = errorMsg+violation.getMessage();
                }else{
                    // With no prefix built, the bracketed location is followed by the translation
                    // of "i18n_field_" plus the last name with its first letter lowered. For
                    // example, UnitPrice looks up "i18n_field_unitPrice", with an empty default.
                    message = fileCode.append(I18nUtil.translate("i18n_field_" + CharSequenceUtil.lowerFirst(columnList.get(columnList.size() - 1)), "")).append(violation.getMessage()).toString();
                }
            }
            //入参加上模板的对象分组名称
            if(srmObjGroupMsg != null){
                // The parameter's translated group name goes in front of whatever message was
                // built above.
                message = I18nUtil.translate(srmObjGroupMsg.templateGroupI18Key(),srmObjGroupMsg.templateGroupName())+":"+message;
            }
            result.setMessage(message);
        }
        return result;
    }

    /**
     * Builds a prefix with one segment per name except the last. Each segment is the translated
     * SrmObjGroupMsg group name when set, or the raw name otherwise, followed by its indexList
     * entry. Every name is looked up directly on rootBeanClass, not along the path, and the loop
     * stops at the first name that is not a root field. Example: [lines, price] with lines
     * annotated "Lines" gives "Lines:".
     */
    private static String buildNoTemplateErrorMsg(Class<?> rootBeanClass, List<String> columnList, List<String> indexList, boolean otherFlag) {
        StringBuffer message = new StringBuffer("");
        for (int i=0;i<=columnList.size()-2;i++){
            //校验的字段名称 如果是一个对象时
            Field field = getClassField(rootBeanClass,Lists.newArrayList(columnList.get(i)));
            if(null == field){
                break;
            }
            SrmObjGroupMsg annotation = field.getAnnotation(SrmObjGroupMsg.class);
            if(null == annotation){
                message.append(columnList.get(i)).append(indexList.get(i));
            }else{
                String templateGroupName = annotation.templateGroupName();
                if(CharSequenceUtil.isNotEmpty(templateGroupName)){
                    message.append(I18nUtil.translate(annotation.templateGroupI18Key(),templateGroupName)).append(indexList.get(i));
                }else{
                    message.append(columnList.get(i)).append(indexList.get(i));
                }
            }
        }
        return message.toString();
    }

    /**
     * 处理使用自定义模板的错误信息
     */
    private static <T> JSONObject buildErrorMsgByTemplate(JSONObject templateMap,Class<T> rootBeanClass, List<String> columnList) {
        InvokeBaseRpcService invokeBaseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        TemplateHeadDTO config = invokeBaseRpcService.getTemplateConfig(templateMap.getString("templateAccount"),
                templateMap.getString("templateNumber"), templateMap.getString("templateVersion"));
        List<TemplateConfigHeadDTO> configHeadList = config.getTemplateConfigHeadList();
        List<TemplateConfigItemDTO> configItemList = config.getTemplateConfigItemList();
        List<TemplateGroupDTO> groupList = config.getTemplateGroupList();
        JSONObject result = new JSONObject();
        result.put(GROUP_NAME,null);
        result.put(MESSAGE,null);

        String fileName = columnList.get(columnList.size()-1);
        // columnList存在的字段，默认就是明细 或者特殊的明细
        if(columnList.size() > 1){
            // The first path name is tried as a group code. If no group matches, that field's
            // SrmObjGroupMsg is used instead: its templateGroupCode is matched next, and its
            // translated templateGroupName is the last resort.
            String finalGroupCode = columnList.get(0);
            Optional<TemplateGroupDTO> groupDTO = groupList.stream().filter(g ->
                    finalGroupCode.equals(g.getGroupCode())
            ).findAny();
            if(groupDTO.isPresent()){
                TemplateGroupDTO templateGroupDTO = groupDTO.get();
                result.put(GROUP_NAME, I18nUtil.translate(templateGroupDTO.getGroupNameI18nKey(),templateGroupDTO.getGroupName()));
            }else{
                Field groupField = getClassField(rootBeanClass,Lists.newArrayList(finalGroupCode));
                if(null != groupField){
                    SrmObjGroupMsg annotation = groupField.getAnnotation(SrmObjGroupMsg.class);
                    if(null != annotation){
                        String groupCode = annotation.templateGroupCode();
                        String templateGroupName = annotation.templateGroupName();
                        if(CharSequenceUtil.isNotEmpty(groupCode)){
                            groupDTO = groupList.stream().filter(g ->
                                    groupCode.equals(g.getGroupCode())
                            ).findAny();
                            if(groupDTO.isPresent()){
                                TemplateGroupDTO templateGroupDTO = groupDTO.get();
                                result.put(GROUP_NAME, I18nUtil.translate(templateGroupDTO.getGroupNameI18nKey(),templateGroupDTO.getGroupName()));
                            }else if(CharSequenceUtil.isNotEmpty(templateGroupName)){
                                result.put(GROUP_NAME,I18nUtil.translate(annotation.templateGroupI18Key(),templateGroupName));
                            }
                        }else if(CharSequenceUtil.isNotEmpty(templateGroupName)){
                            result.put(GROUP_NAME,I18nUtil.translate(annotation.templateGroupI18Key(),templateGroupName));
                        }
                    }
                }
            }
            // An item must match both the group code and the field name. Failing that, the first
            // item with the same field name in any group is taken, and buildGroup sets the group
            // name from it only if none was set above.
            Optional<TemplateConfigItemDTO> columnPre = configItemList.stream().filter(x -> finalGroupCode.equals(x.getGroupCode()) && fileName.equals(x.getFieldName())).findAny();
            if(columnPre.isPresent()){
                TemplateConfigItemDTO column = columnPre.get();
                buildGroup(column.getGroupCode(),groupList,result);
                result.put(MESSAGE,I18nUtil.translate(column.getFieldLabelI18nKey(),column.getFieldLabel()));
                return result;
            }else{
                //具体模板存在时没有查到就使用 名称匹配
                columnPre = configItemList.stream().filter(x ->  fileName.equals(x.getFieldName())).findAny();
                if(columnPre.isPresent()) {
                    TemplateConfigItemDTO column = columnPre.get();
                    buildGroup(column.getGroupCode(),groupList,result);
                    result.put(MESSAGE,I18nUtil.translate(column.getFieldLabelI18nKey(),column.getFieldLabel()));
                    return result;
                }
            }
        }else{
            //单头
            Optional<TemplateConfigHeadDTO> headColumnPre = configHeadList.stream().filter(x -> fileName.equals(x.getFieldName())).findAny();
            if(headColumnPre.isPresent()){
                TemplateConfigHeadDTO headColumn = headColumnPre.get();
                result.put(MESSAGE,I18nUtil.translate(headColumn.getFieldLabelI18nKey(),headColumn.getFieldLabel()));
                String headGroupCode = headColumn.getGroupCode();
                Optional<TemplateGroupDTO> base = Optional.empty();
                if(CharSequenceUtil.isNotEmpty(headGroupCode)){
                    base = groupList.stream().filter(x -> headGroupCode.equals(x.getGroupCode())).findAny();
                }

                if(!base.isPresent()){
                    base = groupList.stream().filter(x -> "baseForm".equals(x.getGroupCode())).findAny();
                }

                if(!base.isPresent()){
                    base = groupList.stream().filter(x -> "head".equals(x.getGroupType())).findAny();
                }
                if(base.isPresent()){
                    TemplateGroupDTO groupDTO = base.get();
                    result.put(GROUP_NAME,I18nUtil.translate(groupDTO.getGroupNameI18nKey(),groupDTO.getGroupName()));
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Sets GROUP_NAME from the group with this code unless a name is already present, so earlier
     * matches take precedence. An empty code changes nothing.
     */
    private static void buildGroup(String groupCode,List<TemplateGroupDTO> groupList,JSONObject result){
        if(CharSequenceUtil.isEmpty(groupCode)){
            return;
        }
        Optional<TemplateGroupDTO> base = groupList.stream().filter(x -> groupCode.equals(x.getGroupCode())).findAny();
        if(base.isPresent() && null == result.get(GROUP_NAME)){
            TemplateGroupDTO group = base.get();
            result.put(GROUP_NAME,I18nUtil.translate(group.getGroupNameI18nKey(),group.getGroupName()));
        }

    }


    /**
     * Decides whether the call supplies a complete template: account, number and version must all
     * evaluate to non-empty strings. A first path field whose SrmObjGroupMsg has templateInclude
     * false opts out before any evaluation. A method without parameters, or any evaluation
     * exception (logged at warn), also counts as no template.
     */
    public static JSONObject  checkIfHaveTemplate(SrmValidated annotation,JoinPoint point,boolean otherFlag,Class<?> rootBeanClass, List<String> columnList){
        JSONObject result = new JSONObject();
        if(columnList.size() > 1){
            Field templateFiled = getClassField(rootBeanClass, Lists.newArrayList(columnList.get(0)));
            if(null != templateFiled){
                SrmObjGroupMsg srmObjGroupMsg = templateFiled.getAnnotation(SrmObjGroupMsg.class);
                if(null != srmObjGroupMsg && !srmObjGroupMsg.templateInclude()){
                    result.put("haveTemplate",false);
                    return result;
                }
            }
        }
        // Values not starting with "#" are not treated as SpEL. They, like these plain defaults,
        // are replaced below with a property of the first parameter.
        String elTemplateAccount = CharSequenceUtil.emptyToDefault(annotation.templateAccount(),"templateAccount");
        String elTemplateNumber = CharSequenceUtil.emptyToDefault(annotation.templateNumber(),"templateNumber");
        String elTemplateVersion = CharSequenceUtil.emptyToDefault(annotation.templateVersion(),"templateVersion");
        Map<String, JoinPointParamType> temParamMap = AopElUtils.getAllParametersOther(point);
        if(!temParamMap.isEmpty()){
            // Uses the first key the parameter map yields. Example: a parameter named dto gives
            // "#dto.templateNumber", or "#dto[0].templateNumber" when otherFlag is set.
            String elParam = temParamMap.keySet().iterator().next();
            String param = otherFlag ? elParam +"[0]" : elParam;
            if(!elTemplateAccount.startsWith("#")){
                elTemplateAccount = String.format("#%s.templateAccount",param);
            }
            if(!elTemplateNumber.startsWith("#")){
                elTemplateNumber = String.format("#%s.templateNumber",param);
            }
            if(!elTemplateVersion.startsWith("#")){
                elTemplateVersion = String.format("#%s.templateVersion",param);
            }
            try {
                EvaluationContext context = AopElUtils.buildContext(point);
                Expression sourceEl = AopElUtils.getExpressionByKey(elTemplateAccount);
                String templateAccount = sourceEl.getValue(context, String.class);
                sourceEl = AopElUtils.getExpressionByKey(elTemplateNumber);
                String templateNumber = sourceEl.getValue(context, String.class);
                sourceEl = AopElUtils.getExpressionByKey(elTemplateVersion);
                String templateVersion = sourceEl.getValue(context, String.class);
                boolean haveTemplate = CharSequenceUtil.isNotEmpty(templateAccount) && CharSequenceUtil.isNotEmpty(templateNumber) && CharSequenceUtil.isNotEmpty(templateVersion);
                if(haveTemplate){
                    result.put("haveTemplate",true);
                    result.put("templateAccount",templateAccount);
                    result.put("templateNumber",templateNumber);
                    result.put("templateVersion",templateVersion);
                    return result;
                }
            } catch (Exception e) {
                log.warn("checkIfHaveTemplate :{}", e.getMessage());
            }
        }
        result.put("haveTemplate",false);
        return result;
    }

    /**
     * Collects the declared fields of the class and of each superclass up to, but not including,
     * Object. Superclasses are read after subclasses, so a same-named superclass field replaces
     * the subclass entry.
     */
    public static Map<String,Field> getClassField(Class<?> clazz){
        Map<String,Field> fileMap = new HashMap<>();
        do {
            Field[] fields = clazz.getDeclaredFields();
            for(int i=0; i<fields.length; i++){
                fileMap.put(fields[i].getName(),fields[i]);
            }
            clazz = clazz.getSuperclass();
        } while(clazz!= Object.class&&clazz!=null);
        return fileMap;
    }

    /**
     * Follows a chain of field names and returns the field named by the last one, or null if it is
     * absent or the list is empty. Each earlier name must exist in the current scope, and its
     * type's fields become the next scope. Example: [lines, price] with lines declared as
     * List<Line> returns Line's price field.
     */
    public static Field getClassField(Class<?> clazz,List<String> fileNameList){
        Map<String,Field> fileMap = getClassField(clazz);
        int size = fileNameList.size();
        for (int i=0;i<size;i++){
            String fileName = fileNameList.get(i);
            if(i == size - 1){
                return fileMap.get(fileName);
            }else {
                Field field = fileMap.get(fileName);
                // True when the declared type is List, Set or a supertype of either, such as
                // Collection. The generic element type then becomes the next scope, and a raw
                // declaration leaves the scope unchanged.
                if(field.getType().isAssignableFrom(List.class) || field.getType().isAssignableFrom(Set.class)){
                    Type genericType = field.getGenericType();
                    // 集合字段取泛型的元素类型
                    if(genericType instanceof ParameterizedType){
                        ParameterizedType pt = (ParameterizedType) genericType;
                        Class<?> actualTypeArgument = (Class<?>)pt.getActualTypeArguments()[0];
                        fileMap = getClassField(actualTypeArgument);
                    }
                }else{
                    fileMap = getClassField(field.getType());
                }
            }
        }
        return null;
    }

    /**
     * 校验对象的某个属性
     */
    public static <T>ValidResult validateProperty(T obj, String propertyName){
        // Validates one property without any path parsing. The message is the translated
        // "i18n_field_" key for the property path, defaulting to the path itself, then a space and
        // the constraint message. For example, path userName uses key "i18n_field_userName".
        ValidResult result = new ValidResult();
        Set<ConstraintViolation<T>> violationSet = VALIDATOR.validateProperty(obj, propertyName,new Class[0]);
        boolean hasError = violationSet != null && !violationSet.isEmpty();
        result.setHasErrors( hasError );
        if ( hasError ) {
            //校验失败可能有多个备注的错误但是只返回第一个
            ConstraintViolation<T> violation = violationSet.iterator().next();
            result.setMessage(I18nUtil.translate("i18n_field_" + CharSequenceUtil.lowerFirst(violation.getPropertyPath().toString()), violation.getPropertyPath().toString()) + " " + violation.getMessage());
        }

        return result;
    }


    /**
     * Checks SrmLength limits on the object's own declared fields only, not inherited ones, and
     * throws IllegalArgumentException from the hutool Assert at the first String longer than max.
     * Blank strings, non-String values and annotations without a scopeTitle are never checked.
     * Example: max 10 with an 11-character value gives the bracketed ApiModel description, the
     * translated scope title, the translated length text and 10.
     */
    public static  void validateForObject(Object obj){
        Field[] fields = obj.getClass().getDeclaredFields();
        ApiModel annotation = obj.getClass().getAnnotation(ApiModel.class);
        for (Field field : fields) {
            field.setAccessible(true);

            SrmLength srmLength = field.getAnnotation(SrmLength.class);
            if (ObjectUtil.isEmpty(srmLength)) {
                continue;
            }

            try {
                Object fieldObj = field.get(obj);
                if (fieldObj instanceof String) {
                    String text = fieldObj.toString();
                    if (!StrUtil.isBlank(text)) {
                        if (srmLength.max() < text.length() && StrUtil.isNotBlank(srmLength.scopeTitle())) {
                            StrBuilder strBuilder = new StrBuilder();
                            if (annotation != null ) {
                                strBuilder.append("【");
                                strBuilder.append(annotation.description());
                                strBuilder.append("】");
                            }
                            strBuilder.append(I18nUtil.translate(srmLength.scopeI18key(), srmLength.scopeTitle()));
                            strBuilder.append(I18nUtil.translate("i18n_field_HzxOBR_760160f9", "长度不能超过"));
                            strBuilder.append(srmLength.max());
                            Assert.isTrue(false, strBuilder.toString());
                        }


                    }
                }
            } catch (IllegalAccessException e) {
                // A reflective access failure is rethrown unchecked, ending the check.
                throw new RuntimeException(e);
            }
        }
    }

    public static void main(String[] args) {

        String res = "\\[(.*?)]";
        Pattern compile = Pattern.compile(res);
        Matcher matcher = compile.matcher("erer[1].erer[6].2");
        System.out.println(matcher.find());


    }

}
