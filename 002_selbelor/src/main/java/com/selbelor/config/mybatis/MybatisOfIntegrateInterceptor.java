/*
 * Hooks MyBatis executor updates so inserts and updates of entity classes annotated with
 * BusinessModuleItem are also published as integration messages. For a matching entity it copies
 * the entity to a JSONObject and generates any blank id and documentItemId. Generated values are
 * written back into the entity by reflection, so the stored row and the message carry the same
 * ids. The entity is then run through DictAspect for dictionary text and sent via MqUtil with the
 * annotation's module. Any failure in this path is logged, and the original update always
 * proceeds.
 */
package com.selbelor.config.mybatis;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.selbelor.aspect.DictAspect;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.BusinessModuleItem;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.MqUtil;
import com.selbelor.common.util.SpringContextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Bound to Executor.update(MappedStatement, Object), which MyBatis uses for inserts, updates and
 * deletes alike; the command-type check below lets deletes pass through untouched.
 */
@Component
@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class MybatisOfIntegrateInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(MybatisOfIntegrateInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws InvocationTargetException, IllegalAccessException {
        //获取到当前的Mapper ms
        MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
        SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType();
        // Null for statements without arguments, in which case nothing is published.
        Object parameter = invocation.getArgs()[1];

        try {
            if (parameter != null) {
                // Empty strings stand for "absent", so the isBlank checks below treat a missing
                // key and a blank value the same way.
                String documentItemId = "";
                String id = "";
                //获取到ms所执行的参数类型
                Class<?> type = mappedStatement.getParameterMap().getType();
                //item业务对象集成
                if (type != null && (SqlCommandType.INSERT == sqlCommandType || SqlCommandType.UPDATE == sqlCommandType)) {
                    if (type.isAnnotationPresent(BusinessModuleItem.class)) {
                        // Exact class equality: a subclass instance or a map parameter of another
                        // class is skipped even if the declared type is annotated.
                        if (invocation.getArgs()[1].getClass().equals(type)) {
                            Object invocationArg = invocation.getArgs()[1];
                            // A fastjson round trip; fastjson omits null-valued properties by
                            // default, so a null id or documentItemId shows up here as a missing
                            // key.
                            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(invocationArg));
                            if (jsonObject.containsKey("documentItemId")) {
                                documentItemId = jsonObject.getString("documentItemId");
                            }
                            if (jsonObject.containsKey("id")) {
                                id = jsonObject.getString("id");
                            }
                            // A blank documentItemId is replaced by a generated one and written
                            // into the entity and the JSON copy (when the entity has the field),
                            // so the stored row and the message carry the same value.
                            if (StringUtils.isBlank(documentItemId)) {
                                documentItemId = IdWorker.getIdStr();
                                Field[] fields = ConvertUtils.getAllFields(parameter);
                                setDocumentItemIdFields(fields, parameter, documentItemId);
                                // The key is added only when the entity really has the field, so
                                // entities without documentItemId never pass the containsKey check
                                // below and send nothing.
                                if (Arrays.stream(fields).anyMatch(f -> "documentItemId".equals(f.getName()))) {
                                    jsonObject.put("documentItemId", documentItemId);
                                }
                            }
                            if (StringUtils.isBlank(id)) {
                                id = IdWorker.getIdStr();
                                Field[] fields = ConvertUtils.getAllFields(parameter);
                                setIdFields(fields, parameter, id);
                                // Unlike documentItemId, id is put into the JSON even when the
                                // entity has no field named id.
                                jsonObject.put("id", id);
                            }
                            // Example: an entity with id "123" and a null documentItemId yields
                            // JSON without that key; a new id string is generated, written into
                            // the field, and put into the JSON, so this check passes and a message
                            // goes out with id "123".
                            if (jsonObject.containsKey("documentItemId")) {
                                Result<?> objectResult = new Result<>();
                                // Wraps the original entity, not the JSON copy; the cast below
                                // expects parseDictText to leave a JSONObject as the result, and
                                // any other type raises ClassCastException into the catch.
                                objectResult = Result.ok(invocation.getArgs()[1]);
                                DictAspect bean = SpringContextUtils.getBean(DictAspect.class);
                                bean.parseDictText(objectResult);
                                JSONObject result = (JSONObject) objectResult.getResult();
                                result.put("documentItemId", documentItemId);
                                // The translated result is overwritten with the ids kept above,
                                // including generated ones.
                                result.put("id", id);
                                sendIntegratedData(result, type.getAnnotation(BusinessModuleItem.class).module());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("add IntegrateItemData Failed:", e);
        }
        // Runs after the entity has been given its generated ids, so those ids are what the
        // statement stores.
        return invocation.proceed();
    }

    private void sendIntegratedData(JSONObject result, String module) {
        // The caller has already checked this key, so this guard only matters for other callers.
        if (result.containsKey("documentItemId")) {
            // Passes the document item id, the annotation module, the row id, the fixed kind
            // "item" and the full JSON payload.
            MqUtil.sendIntegrateDataMsg(result.getString("documentItemId"), module, result.getString("id"), "item", result);
        }
    }

    private void setIdFields(Field[] fields, Object parameter, String id) {
        for (Field field : fields) {
            log.debug("------field.name------" + field.getName());
            try {
                if ("id".equals(field.getName())) {
                    //解决protected、private等非public类型变量赋值报错
                    field.setAccessible(true);
                    // Assigns a String; if the id field has another type, set throws, and the
                    // catch logs it and moves on to the next field.
                    field.set(parameter, id);
                    field.setAccessible(false);
                }
            } catch (Exception e) {
                log.error(":::MybatisOfIntegrateInterceptor setUpdateFields:{}", e.getMessage());
            }
        }
    }

    private void setDocumentItemIdFields(Field[] fields, Object parameter, String documentItemId) {
        for (Field field : fields) {
            log.debug("------field.name------" + field.getName());
            try {
                if ("documentItemId".equals(field.getName())) {
                    //解决protected、private等非public类型变量赋值报错
                    field.setAccessible(true);
                    // Same pattern as setIdFields: a non-String documentItemId field makes set
                    // throw, which is logged per field.
                    field.set(parameter, documentItemId);
                    field.setAccessible(false);
                }
            } catch (Exception e) {
                log.error(":::MybatisOfIntegrateInterceptor setDocumentItemIdFields:{}", e.getMessage());
            }
        }
    }


    @Override
    public Object plugin(Object target) {
        // Plugin.wrap returns a proxy only for targets that implement a type named in @Signature,
        // here Executor; other targets come back unchanged.
        return Plugin.wrap(target, this);
    }

    // No plugin properties are read.
    @Override
    public void setProperties(Properties properties) {

    }
}
