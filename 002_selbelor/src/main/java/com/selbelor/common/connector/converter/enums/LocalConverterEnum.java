/*
 * Enumerates the converter beans that run locally, each constant holding the bean name from its
 * converter's @Service annotation, and lets callers test a name against that set.
 */
package com.selbelor.common.connector.converter.enums;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 本机转换器类型
 */
@SuppressWarnings("unused")
public enum LocalConverterEnum {
    /**
     * 日期类型转换器
     */
    dateFormatConverter("dateFormatConverter"),
    /**
     * spring表达式类型转换器
     */
    ExpressionConverter("expressionConverter"),
    /**
     * 附件类型转换器
     */
    FileTypeConverter("fileTypeConverter"),
    /**
     * 分割类型转换器
     */
    SplitConverter("splitConverter"),
    /**
     * 截取类型转换器
     */
    SubStringConverter("subStringConverter"),
    /**
     * 生成ID转换器
     */
    GenerateIdConverter("generateIdConverter");

    LocalConverterEnum(final String beanName) {
        this.beanName = beanName;
    }

    LocalConverterEnum() {
    }

    private String beanName;

    public String getBeanName() {
        return beanName;
    }

    /**
     * Matches bean names only, case-sensitive.
     */
    public static boolean containsBean(final String name) {
        // The list is rebuilt on every call; expressionConverter returns true, while the constant
        // name ExpressionConverter returns false.
        return Arrays.stream(LocalConverterEnum.values()).map(LocalConverterEnum::getBeanName).collect(Collectors.toList()).contains(name);
    }

}
