/*
 * Checks the arguments of every method annotated with SrmValidated before that method runs, and
 * throws ELSBootException on the first failure. It first hands each parameter type that carries a
 * table-name annotation to a thread-bound holder. When the annotation enables it, it reads the
 * template account, number and version through SpEL and checks the request's required fields
 * against the template configuration fetched over RPC. It then runs parameter validation and, if
 * that passes, bean validation. The holder is cleared in a finally block whether validation passes
 * or throws.
 */
package com.selbelor.aspect;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.aspect.annotation.SrmValidated;
import com.selbelor.common.context.SrmLengthCheckTableHolder;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.AopElUtils;
import com.selbelor.common.util.ClassTypeBuilder;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.validator.ValidResult;
import com.selbelor.common.validator.ValidationUtil;
import com.selbelor.modules.base.api.dto.TemplateConfigHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateGroupDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Lazy;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.stereotype.Component;

/**
 * @desc  参数校验AOP
 */
@Aspect
@Component
@EnableAspectJAutoProxy
public class ValidationAspect {

    /**
     * Group code of the head form section. Missing required head fields are reported under this
     * group's name, and the group is removed before the item groups are checked.
     */
    private static String BASE_FORM = "baseForm";
    private static String HEAD = "head";
    /**
     * HEAD and ITEM are the only group types that templateParamCheck keeps.
     */
    private static String ITEM = "item";


    @Lazy
    @Resource
    private InvokeBaseRpcService invokeBaseRpcService;

    // 定义切点
    @Pointcut("@annotation(com.selbelor.common.aspect.annotation.SrmValidated)")
    public void pointcut() {}

    /**
     * Checks required head fields on headVo first, then the required fields of each row of every
     * list-valued group, stopping at the first blank value found.
     */
    private void templateParamCheck(JSONObject headVo, String elsAccount, String templateNumber, String templateVersion) {
        TemplateHeadDTO config = invokeBaseRpcService.getTemplateConfig(elsAccount, templateNumber, templateVersion);
        List<TemplateConfigHeadDTO> configHeadList = config.getTemplateConfigHeadList();
        List<TemplateConfigItemDTO> configItemList = config.getTemplateConfigItemList();
        List<TemplateGroupDTO> groupList = config.getTemplateGroupList();

        // Keeps only head fields whose required flag is "1", keyed by field name. On a duplicate
        // name the later entry wins.
        Map<String, TemplateConfigHeadDTO> headColumnMap = configHeadList.stream().filter(x -> "1".equals(x.getRequired())).collect(Collectors.toMap(TemplateConfigHeadDTO::getFieldName, Function.identity(), (v1, v2) -> v2));
        // Groups the required item fields by group code, then by field name. A null or empty group
        // code becomes its own key, which is used below as a fallback.
        Map<String, Map<String, TemplateConfigItemDTO>> itemColumnMap = configItemList.stream().filter(x -> "1".equals(x.getRequired())).collect(HashMap::new,
                (map, x) -> map.computeIfAbsent(x.getGroupCode(), k -> new HashMap<>()).put(x.getFieldName(), x), Map::putAll);
        // Indexes head and item groups by group code. On a duplicate code the later group wins.
        Map<String, TemplateGroupDTO> groupColumnMap = groupList.stream().filter(x -> HEAD.equals(x.getGroupType()) || ITEM.equals(x.getGroupType())).collect(Collectors.toMap(TemplateGroupDTO::getGroupCode, Function.identity(), (v1, v2) -> v2));
        if (CollUtil.isNotEmpty(headColumnMap)) {
            headColumnMap.forEach((fieldName, headDTO) -> {
                Object fieldValue = headVo.getObject(fieldName, Object.class);
                // A value counts as missing when it is null or a whitespace-only string. For
                // example, "  " fails, while 0 or false passes.
                boolean isNull = null == fieldValue || ((fieldValue instanceof String) && CharSequenceUtil.isBlank((String) fieldValue));
                if (isNull) {
                    TemplateGroupDTO groupDTO = groupColumnMap.get(BASE_FORM);
                    // Builds the message as group name + ":[" + field label + "]" + the translated
                    // "cannot be empty" suffix, using the translation of each i18n key with the
                    // plain name as default.
                    String errorMsg = I18nUtil.translate(groupDTO.getGroupNameI18nKey(), groupDTO.getGroupName()) + ":[" + I18nUtil.translate(headDTO.getFieldLabelI18nKey(), headDTO.getFieldLabel()) + "]"
                            + I18nUtil.translate("i18n_alert_xOLV_25690410","不能为空");
                    throw new ELSBootException(errorMsg);
                }
            });
        }
        // Removing the head form here keeps it from being treated as a group of item rows below.
        groupColumnMap.remove(BASE_FORM);
        if (CollUtil.isNotEmpty(groupColumnMap)) {
            groupColumnMap.forEach((groupCode, group) -> {
                Map<String, TemplateConfigItemDTO> groupItem = itemColumnMap.get(groupCode);
                // When this group code has no required fields of its own, it borrows those stored
                // under a null group code or an empty group code. The empty code wins when both
                // exist.
                if (CollUtil.isEmpty(groupItem) && CollUtil.isNotEmpty(itemColumnMap)) {
                    if (itemColumnMap.containsKey(null)) {
                        groupItem = itemColumnMap.get(null);
                    }

                    if (itemColumnMap.containsKey("")) {
                        groupItem = itemColumnMap.get("");
                    }
                }

                // A group with no required fields is skipped.
                if (CollUtil.isEmpty(groupItem)) {
                    return;
                }

                // 本分组的明细行按本分组的必填字段校验
                Map<String, TemplateConfigItemDTO> templateColumnMap = groupItem;
                // Rows are read from the request under the group code. If the key is absent, the
                // group is skipped.
                Object itemObj = headVo.getObject(groupCode, Object.class);
                if (null == itemObj) {
                    return;
                }

                // Only list values are checked, so a group sent as a single object passes
                // unchecked.
                if (itemObj instanceof List) {
                    JSONArray itemList = headVo.getJSONArray(groupCode);
                    for (int index = 0; index < itemList.size(); index ++) {
                        JSONObject item = itemList.getJSONObject(index);
                        for (String needColumn : templateColumnMap.keySet()) {
                            TemplateConfigItemDTO c = templateColumnMap.get(needColumn);
                            Object fieldValue = item.getObject(needColumn, Object.class);
                            boolean isNull = null == fieldValue || ((fieldValue instanceof String) && CharSequenceUtil.isBlank((String) fieldValue));
                            if (isNull) {
                                // The row number is 1-based. A blank field in the third row gives
                                // "GroupName[3]:[Label]" followed by the suffix.
                                String errorMsg = I18nUtil.translate(group.getGroupNameI18nKey(), group.getGroupName()) + "[" + (index + 1) + "]:[" + I18nUtil.translate(c.getFieldLabelI18nKey(), c.getFieldLabel()) + "]"
                                        + I18nUtil.translate("i18n_alert_xOLV_25690410","不能为空");
                                throw new ELSBootException(errorMsg);
                            }
                        }
                    }
                }
            });


        }
    }


    /**
     * Runs before the annotated method. An exception thrown here keeps that method from being
     * called.
     */
    @Before("pointcut()")
    public void before(JoinPoint point) {
        Object[] arguments = point.getArgs();
        // With no arguments there is nothing to validate, and the return happens before the holder
        // is touched.
        if(arguments == null || arguments.length <=0 ){
            return;
        }
        // The try block guarantees that the holder is removed in finally, even when validation
        // throws.
        try{
            MethodSignature signature = (MethodSignature) point.getSignature();
            Method method = signature.getMethod();
            SrmValidated validated = method.getAnnotation(SrmValidated.class);
            //获取请求参数类型
            Class<?>[] parameterTypes = method.getParameterTypes();
            for (int i = 0; i < parameterTypes.length; i++) {
                Class<?> type = parameterTypes[i];
                // Each parameter type with a non-empty table-name annotation is passed to the
                // holder in parameter order, for the validation calls below.
                if (CharSequenceUtil.isNotEmpty(ClassTypeBuilder.getTableNameAnnotation(type))) {
                    SrmLengthCheckTableHolder.set(type);
                }
            }

            if (validated.openTemplateCheck()) {
                // A blank annotation value falls back to a plain name. Because it lacks "#", the
                // code below rewrites it.
                String elTemplateAccount = CharSequenceUtil.emptyToDefault(validated.templateAccount(), "templateAccount");
                String elTemplateNumber = CharSequenceUtil.emptyToDefault(validated.templateNumber(), "templateNumber");
                String elTemplateVersion = CharSequenceUtil.emptyToDefault(validated.templateVersion(), "templateVersion");

                Map<String, JSONObject> paramMap = AopElUtils.getAllParameters(point);
                if (!paramMap.isEmpty()) {
                    // The first key of the parameter map serves both as the root of the default
                    // expressions and as the object whose fields get checked.
                    String elParam = paramMap.keySet().iterator().next();
                    // An expression starting with "#" is used as given. Any other value is
                    // replaced. With a parameter named vo, the account becomes
                    // "#vo.templateAccount".
                    if (!elTemplateAccount.startsWith("#")) {
                        elTemplateAccount = String.format("#%s.templateAccount", elParam);
                    }

                    if (!elTemplateNumber.startsWith("#")) {
                        elTemplateNumber = String.format("#%s.templateNumber", elParam);
                    }

                    if (!elTemplateVersion.startsWith("#")) {
                        elTemplateVersion = String.format("#%s.templateVersion", elParam);
                    }


                    // All three expressions are evaluated against one context built from the join
                    // point and the parameter map.
                    EvaluationContext context = AopElUtils.buildContext(point, paramMap);
                    Expression sourceEl = AopElUtils.getExpressionByKey(elTemplateAccount);
                    String templateAccount = sourceEl.getValue(context, String.class);

                    sourceEl = AopElUtils.getExpressionByKey(elTemplateNumber);
                    String templateNumber = sourceEl.getValue(context, String.class);

                    sourceEl = AopElUtils.getExpressionByKey(elTemplateVersion);
                    String templateVersion = sourceEl.getValue(context, String.class);

                    // All three values must be non-empty. Otherwise the template check is skipped
                    // without any error.
                    boolean haveTemplate = CharSequenceUtil.isNotEmpty(templateAccount) &&
                            CharSequenceUtil.isNotEmpty(templateNumber) &&
                            CharSequenceUtil.isNotEmpty(templateVersion);
                    if (haveTemplate) {
                        templateParamCheck(paramMap.get(elParam), templateAccount, templateNumber, templateVersion);
                    }
                }
            }


            // 校验参数注解
            ValidResult validResult = ValidationUtil.validateParameters(validated,point,point.getTarget(), method, point.getArgs());
            // Bean validation runs only if parameter validation passed. It stops at the first
            // argument with errors and keeps that result.
            if (!validResult.isHasErrors()) {
                // 校验实体注解
                for(int i =0;i<point.getArgs().length;i++){
                    validResult = ValidationUtil.validateBean(validated,point,point.getArgs()[i]);
                    if (validResult.isHasErrors()) {
                        break;
                    }
                }
            }
            // The message of the first failing result becomes the exception text.
            if (validResult.isHasErrors()) {
                throw new ELSBootException(validResult.getMessage());
            }
        } catch (Exception e) {
            // Rethrows the exception unchanged. The finally block still runs.
            throw e;
        } finally {
            // 移除
            SrmLengthCheckTableHolder.remove();
        }
    }
}
