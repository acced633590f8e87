/*
 * Evaluates the Spring Expression Language text in args[0] against obj, with obj as the root.
 * First the ${key} placeholders are filled from obj, which becomes a map by writing it to JSON
 * with fastjson and reading it back. The result is then parsed and evaluated in a
 * SimpleEvaluationContext that reads map entries and bean properties read-only and allows instance
 * method calls. data is not read, and main is a standalone demo that uses a
 * StandardEvaluationContext.
 */
package com.selbelor.common.connector.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.api.service.InterfaceConverter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.DataBindingPropertyAccessor;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Service;

@Service("expressionConverter")
@SuppressWarnings("unused")
public class ExpressionConverter implements InterfaceConverter {


    private static final Logger log = LoggerFactory.getLogger(ExpressionConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        // args must hold at least one element, the expression text; an empty args throws
        // ArrayIndexOutOfBoundsException.
        String formatString = args[0];
        Map paramMap = JSON.parseObject(JSON.toJSONString(obj), HashMap.class);
        StrSubstitutor strSubstitutor = new StrSubstitutor(paramMap);
        // Each ${key} is replaced by its map value and unknown keys stay as written; with obj {a:
        // x}, '${a}' + 'y' becomes 'x' + 'y' and evaluates to xy.
        formatString = strSubstitutor.replace(formatString);
        ExpressionParser ep = new SpelExpressionParser();
        EvaluationContext context = SimpleEvaluationContext
                .forPropertyAccessors(new MapAccessor(), DataBindingPropertyAccessor.forReadOnlyAccess())
                .withInstanceMethods()
                .build();
        Expression exp = ep.parseExpression(formatString);
        return exp.getValue(context, obj);
    }

    public static void main(String[] args) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("field1", "aa");

        ExpressionParser ep = new SpelExpressionParser();
        StandardEvaluationContext context = new StandardEvaluationContext(jsonObject);
        context.addPropertyAccessor(new MapAccessor());
        Expression exp = ep.parseExpression("007212_庄臣迷你世界变形蛋系列-暗星ZC7604");
        System.out.println(exp.getValue(context));

        // containsKey runs on the root JSONObject, a Map holding only field1, so this prints
        // false.
        Expression exp1 = ep.parseExpression("containsKey('field2')");
        System.out.println(exp1.getValue(context, Boolean.class));
    }
}
