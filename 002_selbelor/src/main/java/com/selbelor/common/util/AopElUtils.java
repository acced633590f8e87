/*
 * Supports SpEL expressions in aspects. getParameterNames supplies the parameter names, trying the
 * signature first, then the discoverer, then argN, and pairs them by index with the join point's
 * arguments. These pairs feed the filtered maps (getParameters, getAllParameters,
 * getAllParametersOther) and the evaluation contexts. Contexts created here get
 * LenientMapAccessor, and so does any standard context passed to the result or collection
 * overloads, so map keys read as properties. Parsed expressions are cached by their source text.
 */
package com.selbelor.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.excel.poi.excel.ExcelPublicUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MapAccessor;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.core.io.InputStreamSource;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.TypedValue;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.validation.BindingResult;

/**
 * 切面里的 SpEL 工具：把切点方法的入参按参数名放进上下文（#参数名），返回值放在 #result。
 * Map（含 JSONObject）可直接用 #p.key 取值，key 不存在时为 null。
 */
public class AopElUtils {

    /** 返回值在上下文中的变量名 */
    public static final String RESULT = "result";

    private static final ExpressionParser PARSER = new SpelExpressionParser();

    private static final ParameterNameDiscoverer NAME_DISCOVERER = new DefaultParameterNameDiscoverer();

    /** 解析后的表达式缓存 */
    private static final Map<String, Expression> EXPRESSION_CACHE = new ConcurrentHashMap<>();

    private AopElUtils() {
    }

    /**
     * 解析表达式（带缓存）
     */
    public static Expression getExpressionByKey(String el) {
        // The cache has no eviction, so each distinct expression string is parsed once and kept. A
        // string that fails to parse throws, and nothing is stored for it.
        return EXPRESSION_CACHE.computeIfAbsent(el, PARSER::parseExpression);
    }

    /**
     * 参数名 -> 参数值（按参数顺序）；request、response、上传文件、BindingResult 不放入
     */
    public static Map<String, Object> getParameters(JoinPoint point) {
        // names always has one entry per argument, so names[i] lines up with args[i].
        String[] names = getParameterNames(point);
        Object[] args = point.getArgs();
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (isIgnored(args[i])) {
                continue;
            }
            // Null arguments are kept here, unlike in getAllParameters; skipping ignored arguments
            // does not shift the index pairing.
            result.put(names[i], args[i]);
        }
        return result;
    }

    /**
     * 参数名 -> 参数转成的 JSONObject，只取单个对象参数（非 null、非简单类型、非集合/数组/Map 以外的 JSON 对象）
     */
    public static Map<String, JSONObject> getAllParameters(JoinPoint point) {
        String[] names = getParameterNames(point);
        Object[] args = point.getArgs();
        Map<String, JSONObject> result = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null || isIgnored(arg) || ExcelPublicUtil.isPrimitive(arg.getClass())
                    || arg instanceof Collection || arg.getClass().isArray()) {
                continue;
            }
            // Only arguments that fastjson converts to a JSONObject are kept. For example, a DTO
            // or a Map argument is added, while a String or a List is skipped.
            Object json = JSON.toJSON(arg);
            if (json instanceof JSONObject) {
                result.put(names[i], (JSONObject) json);
            }
        }
        return result;
    }

    /**
     * 参数名 -> 参数种类，取对象参数和集合/数组参数（跳过 null、简单类型和 request 等）
     */
    public static Map<String, JoinPointParamType> getAllParametersOther(JoinPoint point) {
        String[] names = getParameterNames(point);
        Object[] args = point.getArgs();
        Map<String, JoinPointParamType> result = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null || isIgnored(arg) || ExcelPublicUtil.isPrimitive(arg.getClass())) {
                continue;
            }
            // Arrays and collections count as COLLECTION; every other remaining argument,
            // including a Map, counts as OBJECT.
            if (arg instanceof Collection || arg.getClass().isArray()) {
                result.put(names[i], JoinPointParamType.COLLECTION);
            } else {
                result.put(names[i], JoinPointParamType.OBJECT);
            }
        }
        return result;
    }

    /**
     * 以切点方法的全部入参建上下文：#参数名 为参数值
     */
    public static EvaluationContext buildContext(JoinPoint point) {
        String[] names = getParameterNames(point);
        Object[] args = point.getArgs();
        StandardEvaluationContext context = newContext();
        for (int i = 0; i < args.length; i++) {
            // Unlike getParameters, every argument becomes a variable, including nulls and the
            // request or response types that isIgnored filters out elsewhere.
            context.setVariable(names[i], args[i]);
        }
        return context;
    }

    /**
     * 以给定的 参数名->值 建上下文（值可为原对象或其 JSONObject）
     */
    public static EvaluationContext buildContext(JoinPoint point, Map<String, ?> paramMap) {
        StandardEvaluationContext context = newContext();
        if (paramMap != null) {
            // Only paramMap's entries become variables; a null map gives a context that has the
            // lenient accessor and no variables.
            paramMap.forEach(context::setVariable);
        }
        return context;
    }

    /**
     * 把返回值放入上下文，变量名 result（#result）
     */
    public static EvaluationContext buildContext(EvaluationContext context, Object result) {
        // The accessor is added only when missing, so calling this repeatedly on one context does
        // not stack accessors. A second call replaces #result.
        addMapAccessor(context);
        context.setVariable(RESULT, result);
        return context;
    }

    /**
     * 把集合参数以 List 形式放入上下文（#name[i] 可按下标取元素）；
     * 每个元素另以 name + String.format(format, i) 为名放入，如 format 为 "%s" 时第 0 个元素为 #name0
     */
    public static EvaluationContext buildContext(EvaluationContext context, String name, String format, Collection<?> collection) {
        addMapAccessor(context);
        // Copying into a list lets any Collection, even a Set, be indexed. A null collection gives
        // an empty list and no per-element variables.
        List<Object> list = collection == null ? new ArrayList<>() : new ArrayList<>(collection);
        context.setVariable(name, list);
        for (int i = 0; i < list.size(); i++) {
            // For example, name "item" with format "_%d" and two elements gives #item, #item_0 and
            // #item_1.
            context.setVariable(name + String.format(format, i), list.get(i));
        }
        return context;
    }

    private static StandardEvaluationContext newContext() {
        StandardEvaluationContext context = new StandardEvaluationContext();
        // StandardEvaluationContext places an added accessor ahead of its default reflective one,
        // so map keys are resolved first.
        context.addPropertyAccessor(new LenientMapAccessor());
        return context;
    }

    private static void addMapAccessor(EvaluationContext context) {
        // Only a StandardEvaluationContext can take an extra accessor here; a context of any other
        // type is used as it is.
        if (context instanceof StandardEvaluationContext
                && context.getPropertyAccessors().stream().noneMatch(LenientMapAccessor.class::isInstance)) {
            ((StandardEvaluationContext) context).addPropertyAccessor(new LenientMapAccessor());
        }
    }

    /**
     * Map 的属性读取：#map.key 取 map.get("key")，key 不存在时为 null（不抛异常）
     */
    private static class LenientMapAccessor extends MapAccessor {
        @Override
        public boolean canRead(EvaluationContext context, Object target, String name) {
            // Claims every Map, whether or not the key exists, so a missing key reads as null
            // instead of raising an evaluation error.
            return target instanceof Map;
        }

        @Override
        public TypedValue read(EvaluationContext context, Object target, String name) {
            // A key mapped to null and a missing key both read as null.
            return new TypedValue(((Map<?, ?>) target).get(name));
        }
    }

    /**
     * request、response、上传文件、BindingResult 等不参与表达式和日志
     */
    private static boolean isIgnored(Object arg) {
        // InputStreamSource covers Spring's MultipartFile, so uploaded files are excluded along
        // with servlet and binding objects.
        return arg instanceof ServletRequest || arg instanceof ServletResponse
                || arg instanceof InputStreamSource || arg instanceof BindingResult;
    }

    /**
     * 切点方法的参数名；取不到时用 arg0、arg1…
     */
    private static String[] getParameterNames(JoinPoint point) {
        MethodSignature signature = (MethodSignature) point.getSignature();
        String[] names = signature.getParameterNames();
        // The signature can yield no names, for example without parameter metadata. In that case
        // the discoverer is tried, and as a last resort generated names arg0, arg1 and so on are
        // used.
        if (names == null) {
            Method method = signature.getMethod();
            names = NAME_DISCOVERER.getParameterNames(method);
        }
        if (names == null) {
            names = new String[point.getArgs().length];
            for (int i = 0; i < names.length; i++) {
                names[i] = "arg" + i;
            }
        }
        // The copy is cut or null-padded to the argument count, so callers can index names by
        // argument position.
        return Arrays.copyOf(names, point.getArgs().length);
    }
}
