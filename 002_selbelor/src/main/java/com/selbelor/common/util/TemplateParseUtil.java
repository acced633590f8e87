/*
 * Renders FreeMarker template text against a data model using one shared static Configuration that
 * is set up once. Each call parses the text into a new Template and writes the output to a string.
 * Errors are rethrown, so syntax errors and missing variables surface as an IllegalStateException
 * carrying the template name.
 */
package com.selbelor.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

/**
 * 用 FreeMarker 渲染字符串模板，如 "${age} > 20" 配 {age: 30} 得 "30 > 20"。
 * 数字按计算机格式输出（无千分位），布尔值输出 true/false。
 */
public class TemplateParseUtil {

    private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_31);

    static {
        CONFIGURATION.setDefaultEncoding("UTF-8");
        // Computer format prints 1234567 rather than 1,234,567, so rendered numbers can be
        // compared or parsed again.
        CONFIGURATION.setNumberFormat("computer");
        CONFIGURATION.setBooleanFormat("c");
        // Rethrowing stops FreeMarker from writing error text into the output; logging is off
        // because the caller gets the exception.
        CONFIGURATION.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        CONFIGURATION.setLogTemplateExceptions(false);
    }

    private TemplateParseUtil() {
    }

    /**
     * 渲染模板文本
     *
     * @param templateName 模板名（只用于报错信息，可为空）
     * @param templateText 模板内容
     * @param dataModel    数据（Map 或 JavaBean）
     * @return 渲染结果
     * @throws RuntimeException 模板语法错误或变量缺失时
     */
    public static String getTemplateText(String templateName, String templateText, Object dataModel) {
        try {
            Template template = new Template(templateName, new StringReader(templateText), CONFIGURATION);
            StringWriter writer = new StringWriter();
            template.process(dataModel, writer);
            return writer.toString();
        } catch (IOException | TemplateException e) {
            throw new IllegalStateException("模板解析失败: " + templateName + ", " + e.getMessage(), e);
        }
    }
}
