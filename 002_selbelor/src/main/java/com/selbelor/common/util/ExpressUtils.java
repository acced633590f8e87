/*
 * Evaluates a boolean condition such as ${age} > 20 against a parameter map: the expression goes
 * through TemplateParseUtil.getTemplateText with the parameters, and the resulting text is run by
 * one static JavaScript ScriptEngine shared by all callers.
 */
package com.selbelor.common.util;

import cn.hutool.core.util.StrUtil;

import com.selbelor.common.system.vo.LoginUser;

import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExpressUtils {

    private static final Logger log = LoggerFactory.getLogger(ExpressUtils.class);

    private static final ScriptEngine JS = new ScriptEngineManager().getEngineByName("JavaScript");

    /**
     * 判断表达式结果
     *
     * @param conditionExpression 条件表达式  ${age} > 20
     * @param params              参数  key:参数名  value:参数值
     * @return
     */
    public static boolean getExpressRessult(String conditionExpression, Map<String, Object> params) {

        // An empty or null expression counts as satisfied and returns true; any failure while
        // parsing or evaluating is logged and gives false.
        boolean result = false;
        if (StringUtils.isNotEmpty(conditionExpression)) {
            try {
                // 解析表达式
                String s = TemplateParseUtil.getTemplateText("", conditionExpression, params);
                log.info("表达式:{},解析结果为:{}",conditionExpression,s);
                Object eval = JS.eval(s);
                // A NaN result becomes false; any other non-Boolean result, such as a number or
                // string, makes the cast below throw ClassCastException, which the catch turns
                // into false.
                if ("NaN".equals(StrUtil.toString(eval))){
                    eval = false;
                }
                result = (Boolean) eval;
            } catch (Exception e) {
                log.error("表达式:{}解析错误", e.getMessage());
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Command-line demo that evaluates scripts calling back into Java through Packages, after
     * storing a LoginUser in LoginUserContext.
     */
    public static void main(String[] args) throws ScriptException {
        String script = "(function(){\n" +
                "\tvar script = '${age} > 20'\n" +
                "\tvar params = {'age' : 30}\n" +
                "\treturn Packages.com.els.common.util.ExpressUtils.getExpressRessult(script,params)\n" +
                "})()";
        Object eval = JS.eval(script);
        System.out.println(eval);
        LoginUser loginUser = new LoginUser();
        loginUser.setRealname("aaaaa");
        loginUser.setId("1111");
        LoginUserContext.setUser(loginUser);
        Object result1 = JS.eval("" +
                "(function(){\n" +
                "\treturn Packages.com.els.common.util.SysUtil.getLoginUser().getId();\n" +
                "})()");
        Object result2= JS.eval("" +
                "(function(){\n" +
                "\treturn Packages.com.els.common.util.SysUtil.getLoginUser().getRealname();\n" +
                "})()");

        System.out.println(result1 + "==" +result2);
    }


}
