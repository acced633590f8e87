/*
 * Screens strings meant to be spliced into SQL. A value is rejected if it holds a statement
 * separator, a comment marker or a listed keyword as a whole word. A separate method escapes
 * values placed inside single quotes. A rejected value is logged and thrown as an
 * ELSBootException, so the check must run before the SQL is built.
 */
package com.selbelor.common.util;

import com.selbelor.common.exception.ELSBootException;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拼入 SQL 的表名、字段名、过滤条件的注入检查。
 * 条件里允许 and、=、引号等普通写法；出现语句分隔、注释或增删改、DDL、union 等关键字时抛 ELSBootException。
 */
public class SqlInjectionUtil {

    private static final Logger log = LoggerFactory.getLogger(SqlInjectionUtil.class);

    /** 语句分隔和注释 */
    private static final String[] FORBIDDEN_CHARS = {";", "--", "/*", "*/"};

    /** 整词匹配、不区分大小写的危险关键字（update_time 之类的字段名不受影响） */
    private static final Pattern FORBIDDEN_WORDS = Pattern.compile(
            "\\b(exec|execute|insert|update|delete|drop|truncate|alter|create|grant|revoke|declare|union|"
                    + "sleep|benchmark|xp_cmdshell|information_schema|load_file|outfile|dumpfile)\\b",
            Pattern.CASE_INSENSITIVE);

    private SqlInjectionUtil() {
    }

    /**
     * 检查一个值，空值直接通过
     */
    public static void filterContent(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        for (String forbidden : FORBIDDEN_CHARS) {
            // This is a plain substring test, so a value like a--b is rejected even inside a
            // quoted literal.
            if (value.contains(forbidden)) {
                reject(value);
            }
        }
        // Word boundaries let update_time pass, since the underscore is a word character, while
        // update t still fails.
        if (FORBIDDEN_WORDS.matcher(value).find()) {
            reject(value);
        }
    }

    /**
     * 逐个检查
     */
    public static void filterContent(String[] values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            filterContent(value);
        }
    }

    /**
     * 值拼入 SQL 的单引号内时, 转义反斜杠和单引号
     */
    public static String quoteValue(Object value) {
        // A null value becomes the text null; it's becomes it''s, and each backslash is doubled.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    private static void reject(String value) {
        log.error("SQL注入风险，参数: {}", value);
        throw new ELSBootException("请注意，值可能存在SQL注入风险!");
    }
}
