/*
 * Builds a MyBatis-Plus QueryWrapper from an example entity and the request parameters.
 * initQueryWrapper walks the column-to-field map from getColumnFields. For each field it adds any
 * _begin/_end range conditions, then one condition from the field's value when that value is
 * non-null and non-blank. Ordering from doMultiFieldsOrder is added last. String values go through
 * addStringCriteria, which picks a rule from the value's prefix or suffix, and
 * ObjectParseUtil.addCriteria applies every chosen rule to the wrapper.
 */
package com.selbelor.common.system.query;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.selbelor.common.excel.poi.excel.ExcelPublicUtil;
import com.selbelor.common.util.SqlInjectionUtil;
import com.selbelor.common.util.superSearch.ObjectParseUtil;
import com.selbelor.common.util.superSearch.QueryRuleEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 由实体的非空字段和请求参数生成 QueryWrapper。
 * <p>
 * 字符串字段的值按写法确定查询规则：
 * "!v" 不等于，"&gt;=v" "&lt;=v" "&gt;v" "&lt;v" 比较，"*v*" 全模糊，"*v" 左模糊，"v*" 右模糊，
 * "a,b" IN，其余等于；其它类型的字段等于。
 * 请求参数 字段名_begin / 字段名_end 为范围查询（日期字段只给日期时，_end 取当天结束）；
 * column（可逗号分隔多个字段）和 order（asc/desc）为排序。列名取 @TableField/@TableId 的值，否则由字段名转下划线。
 */
public class QueryGenerator {

    private static final Logger log = LoggerFactory.getLogger(QueryGenerator.class);

    private static final String BEGIN = "_begin";
    private static final String END = "_end";
    private static final String STAR = "*";
    private static final String COMMA = ",";
    private static final String NOT_EQUAL = "!";
    private static final String ORDER_COLUMN = "column";
    private static final String ORDER_TYPE = "order";
    private static final String ORDER_TYPE_ASC = "asc";

    private QueryGenerator() {
    }

    /**
     * 生成查询条件
     *
     * @param searchObj    查询实体，非空字段成为条件
     * @param parameterMap 请求参数（范围查询与排序）
     */
    public static <T> QueryWrapper<T> initQueryWrapper(T searchObj, Map<String, String[]> parameterMap) {
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        // searchObj must be non-null; its runtime class, including inherited fields, decides which
        // columns are considered.
        Map<String, Field> fieldMap = getColumnFields(searchObj.getClass());
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            Field field = entry.getValue();
            String name = field.getName();
            String column = entry.getKey();
            // 范围查询
            String begin = getParameter(parameterMap, name + BEGIN);
            if (StrUtil.isNotBlank(begin)) {
                // Range conditions do not replace the field's own value; both can apply to the
                // same column.
                queryWrapper.ge(column, toRangeValue(field, begin, false));
            }
            String end = getParameter(parameterMap, name + END);
            if (StrUtil.isNotBlank(end)) {
                queryWrapper.le(column, toRangeValue(field, end, true));
            }
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(searchObj);
            } catch (IllegalAccessException e) {
                log.error("QueryGenerator 取字段值失败: {}", name, e);
                // A field that cannot be read is logged and skipped; the rest of the wrapper is
                // still built.
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                // Values are trimmed before their rule is chosen. So "  " adds no condition, and "
                // *abc " is treated as "*abc".
                String str = ((String) value).trim();
                if (str.isEmpty()) {
                    continue;
                }
                addStringCriteria(queryWrapper, column, str);
            } else {
                ObjectParseUtil.addCriteria(queryWrapper, column, QueryRuleEnum.EQ, value);
            }
        }
        doMultiFieldsOrder(queryWrapper, parameterMap, searchObj);
        return queryWrapper;
    }

    /**
     * 按请求参数 column、order 排序；column 可逗号分隔多个字段，只接受实体中的字段。order 为 asc 时升序，其余降序。
     */
    public static <T> void doMultiFieldsOrder(QueryWrapper<T> queryWrapper, Map<String, String[]> parameterMap, T searchObj) {
        // With no column parameter, no ordering is added at all.
        String columns = getParameter(parameterMap, ORDER_COLUMN);
        if (StrUtil.isBlank(columns)) {
            return;
        }
        // Only "asc", in any letter case, sorts ascending; a missing or any other order value
        // sorts descending.
        boolean asc = ORDER_TYPE_ASC.equalsIgnoreCase(StrUtil.trim(getParameter(parameterMap, ORDER_TYPE)));
        // With searchObj null, there is no field map: names are converted to underscore case and
        // checked by SqlInjectionUtil instead of being matched to fields.
        Map<String, Field> fieldMap = searchObj == null ? null : getColumnFields(searchObj.getClass());
        for (String name : columns.split(COMMA)) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String column = null;
            if (fieldMap != null) {
                for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                    // A name matches the Java field name exactly, or the column name in any case.
                    // For example, both "createTime" and "CREATE_TIME" resolve to create_time.
                    if (entry.getValue().getName().equals(name) || entry.getKey().equalsIgnoreCase(name)) {
                        column = entry.getKey();
                        break;
                    }
                }
                if (column == null) {
                    // An unknown name is skipped with a warning, so only columns of the entity
                    // reach the ordering.
                    log.warn("排序字段 {} 不是实体字段，已忽略", name);
                    continue;
                }
            } else {
                column = StrUtil.toUnderlineCase(name);
                SqlInjectionUtil.filterContent(column);
            }
            // Columns are appended in the order given, all with the same direction. For example,
            // column=a,b with order=asc orders by a ascending, then b ascending.
            queryWrapper.orderBy(true, asc, column);
        }
    }

    private static <T> void addStringCriteria(QueryWrapper<T> queryWrapper, String column, String value) {
        QueryRuleEnum rule;
        Object criteriaValue;
        // The two-character rules are tested before the one-character ones and strip two
        // characters. For example, ">= 10" gives GE with the string "10" after trimming; the
        // compared value stays a string.
        if (value.startsWith(QueryRuleEnum.GE.getValue())) {
            rule = QueryRuleEnum.GE;
            criteriaValue = value.substring(2).trim();
        } else if (value.startsWith(QueryRuleEnum.LE.getValue())) {
            rule = QueryRuleEnum.LE;
            criteriaValue = value.substring(2).trim();
        } else if (value.startsWith(QueryRuleEnum.GT.getValue())) {
            rule = QueryRuleEnum.GT;
            criteriaValue = value.substring(1).trim();
        } else if (value.startsWith(QueryRuleEnum.LT.getValue())) {
            rule = QueryRuleEnum.LT;
            criteriaValue = value.substring(1).trim();
        } else if (value.startsWith(NOT_EQUAL)) {
            rule = QueryRuleEnum.NE;
            criteriaValue = value.substring(1).trim();
        } else if (value.length() > 2 && value.startsWith(STAR) && value.endsWith(STAR)) {
            rule = QueryRuleEnum.LIKE;
            criteriaValue = value.substring(1, value.length() - 1);
        } else if (value.length() > 1 && value.startsWith(STAR)) {
            rule = QueryRuleEnum.LEFT_LIKE;
            criteriaValue = value.substring(1);
        } else if (value.length() > 1 && value.endsWith(STAR)) {
            rule = QueryRuleEnum.RIGHT_LIKE;
            criteriaValue = value.substring(0, value.length() - 1);
        } else if (value.contains(COMMA)) {
            rule = QueryRuleEnum.IN;
            criteriaValue = StrUtil.splitTrim(value, COMMA).toArray(new Object[0]);
        } else {
            rule = QueryRuleEnum.EQ;
            criteriaValue = value;
        }
        ObjectParseUtil.addCriteria(queryWrapper, column, rule, criteriaValue);
    }

    /**
     * 范围值：日期字段解析为 Date（只有日期的 _end 取当天 23:59:59），其它类型原样
     */
    private static Object toRangeValue(Field field, String value, boolean end) {
        value = value.trim();
        if (Date.class.isAssignableFrom(field.getType())) {
            Date date = DateUtil.parse(value);
            // A value of at most 10 characters (date only, such as yyyy-MM-dd) used as _end is
            // moved to the end of that day, so the whole day is included. A value with a time is
            // kept as parsed.
            if (end && value.length() <= 10) {
                date = DateUtil.endOfDay(date);
            }
            return date;
        }
        // For fields that are not dates, the trimmed string is passed as is.
        return value;
    }

    /**
     * 列名 -> 字段：类及父类中非静态、对应数据库列（未标 exist=false）、简单类型的字段
     */
    private static Map<String, Field> getColumnFields(Class<?> clazz) {
        Map<String, Field> result = new LinkedHashMap<>();
        for (Field field : ExcelPublicUtil.getClassFields(clazz)) {
            // Static fields, and fields whose type ExcelPublicUtil.isPrimitive rejects, never
            // become columns.
            if (Modifier.isStatic(field.getModifiers()) || !ExcelPublicUtil.isPrimitive(field.getType())) {
                continue;
            }
            TableField tableField = field.getAnnotation(TableField.class);
            if (tableField != null && !tableField.exist()) {
                continue;
            }
            String column = null;
            // The column name is taken from the first of these that is present: @TableField value,
            // then @TableId value, then the field name in underscore case. For example, an unnamed
            // field elsAccount gives els_account.
            if (tableField != null && StrUtil.isNotBlank(tableField.value())) {
                column = tableField.value();
            }
            TableId tableId = field.getAnnotation(TableId.class);
            if (column == null && tableId != null && StrUtil.isNotBlank(tableId.value())) {
                column = tableId.value();
            }
            if (column == null) {
                column = StrUtil.toUnderlineCase(field.getName());
            }
            // 子类字段在前，同名时以子类为准
            result.putIfAbsent(column, field);
        }
        return result;
    }

    private static String getParameter(Map<String, String[]> parameterMap, String name) {
        if (parameterMap == null) {
            return null;
        }
        String[] values = parameterMap.get(name);
        // Only the first value of a repeated parameter is used. A null map, a missing key or an
        // empty array all give null.
        return values == null || values.length == 0 ? null : values[0];
    }
}
