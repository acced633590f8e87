/*
 * Computes dependent numeric fields from ${name} formulas by rewriting them into JavaScript
 * arithmetic and evaluating it with a shared static ScriptEngine. convertToFormula substitutes
 * values from a parameter map and returns the result with six decimals; compute finds each formula
 * that mentions a changed field, stores its result in the same map and recurses on that result
 * field so chains of formulas update in turn.
 */
package com.selbelor.common.util;

import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公式计算工具类
 *
 */
public class FormulaUtil {

    private static final Logger log = LoggerFactory.getLogger(FormulaUtil.class);

    private static ScriptEngine js = new ScriptEngineManager().getEngineByName("JavaScript");

    /**
     * Sample formulas keyed by result field, used only by main.
     */
    private static Map<String, String> map = new HashMap<>();
    /**
     * Captures the name inside ${...}, for example "a" from ${a}.
     */
    private static final Pattern pattern = Pattern.compile("\\$\\{([^}]+)}");

    static {
        map.put("c", "${a}*${b}");
        map.put("e", "${a}*${b}*${d}");
        map.put("h", "${e}*${i}");
        map.put("f", "${a}*${d}");
        map.put("g", "${a}*(${c}+${a})");
    }


    /**
     * 获取模板字符串中参数匹配正则
     *
     * @return
     */
    public static Pattern getPattern() {
        return pattern;
    }

    /**
     * 表达式替换，生成js计算表达式
     *
     * @param formula
     * @param params
     * @return
     */
    public static String convertToFormula(String formula, Map<String, Object> params) {
        StringBuffer compute = new StringBuffer();
        Matcher matcher = pattern.matcher(formula);
        while (matcher.find()) {
            String value;
            if (params.get(matcher.group(1)) instanceof String) {
                value = (String) params.get(matcher.group(1));
            } else {
                value = String.valueOf(params.get(matcher.group(1)));
            }

            // 表达式参数为空的时候返回空
            if (StrUtil.isBlank(value) || "null".equals(value)) {
                return "";
            }
            // A value BigDecimal cannot parse throws NumberFormatException out of this method, as
            // it lies outside the try block; String parameters are written back in BigDecimal's
            // normalized form.
            BigDecimal num = new BigDecimal(value);
            if (params.get(matcher.group(1)) instanceof String) {
                params.put(matcher.group(1), num.toString());
            }
            // 负数加括号，避免 "10--4" 这样的表达式出错
            matcher.appendReplacement(compute, "(" + num + ")");
        }
        matcher.appendTail(compute);
        formula = compute.toString();

        if (StrUtil.isBlank(formula)) {
            return "";
        }
        Object eval;
        try {
            eval = js.eval(formula);
            // NaN and Infinity, for example from a division by zero, are replaced by 0 and so come
            // back as "0.000000".
            if ("NaN".equals(StrUtil.toString(eval)) || "Infinity".equals(StrUtil.toString(eval))) {
                // 表达式计算结果为NaN或Infinity的时候返回0
                eval = "0";
            }

            // 转成保留6位小数的浮点数
            eval = js.eval("parseFloat(" + eval + ").toFixed(6)");
        } catch (Exception e) {
            // An evaluation error is logged and gives "", the same result as a missing parameter.
            log.error("JS公式计算出错:{}", e);
            return "";
        }

        return String.valueOf(eval);
    }

    /**
     * 判断是否为数值
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Accepts positive decimals with no leading zero and up to eight fraction digits, or "0."
        // followed by one or two significant digits: "12.5" and "0.05" pass, while "0", "-3" and
        // "0.123" fail.
        String regex = "^(([1-9]\\d*)(\\.\\d{1,8})?)$|(0\\.0?([1-9]\\d?))$";
        Pattern pattern = Pattern.compile(regex);
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 单个数据递归计算
     *
     * @param field
     * @param formulaMap
     * @param params
     */
    public static void compute(String field, Map<String, String> formulaMap, Map<String, Object> params) {
        Map<String, String> relationMap = new HashMap<>();
        // 查询多个这个公式涉及到的字段
        formulaMap.forEach((key, value) -> {
            // Matching is textual, so a formula counts as dependent only if it contains ${field}
            // exactly.
            if (value.contains("${" + field + "}")) {
                relationMap.put(key, value);
            }
        });

        // 根据公式涉及到的字段进行递归计算，如果涉及到的字段计算为空， 则透传，设置为空
        for (String resultField : relationMap.keySet()) {
            String formula = relationMap.get(resultField);
            String value = convertToFormula(formula, params);
            params.put(resultField, value);
            // Recursing on the result field re-evaluates formulas that depend on it; a formula
            // reachable through several paths is evaluated once per path.
            compute(resultField, formulaMap, params);
        }
    }

    /**
     * 根据表达式获取计算字段集合
     *
     * @param formulaList
     * @return
     */
    public static List<String> getComputeFieldList(List<String> formulaList) {
        // Names are collected in order of appearance across all formulas, with duplicates kept.
        List<String> computeFieldList = new ArrayList<>();
        for (String formula : formulaList) {
            Matcher matcher = pattern.matcher(formula);
            while (matcher.find()) {
                computeFieldList.add(matcher.group(1));
            }
        }
        return computeFieldList;
    }

    public static void main(String[] args) {
        Map<String, Object> row = new HashMap<>();
        row.put("a", "3.3");
        row.put("b", "5");
        row.put("c", "");
        row.put("d", "2");
        row.put("e", "");
        row.put("f", "");
        row.put("g", "");
        row.put("h", "");
        row.put("i", "6");
        compute("a",map,row);
        System.out.println(row);
    }
}
