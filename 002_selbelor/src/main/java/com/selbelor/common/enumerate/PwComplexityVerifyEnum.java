/*
 * Maps each password complexity item name to a character test. The of method looks up an item by
 * its configured name, and verify reports whether a password contains at least one matching
 * character.
 */
package com.selbelor.common.enumerate;

import java.util.function.IntPredicate;

/**
 * 密码复杂度项：key 为复杂度配置（pwComplexityItem）中的项名，verify 校验密码是否含有该类字符
 */
public enum PwComplexityVerifyEnum {
    /** 包含数字 */
    INCLUDE_NUM("includeNum", c -> c >= '0' && c <= '9'),
    /** 包含小写字母 */
    INCLUDE_LOWER_CASE("includeLowerCase", c -> c >= 'a' && c <= 'z'),
    /** 包含大写字母 */
    INCLUDE_UPPER_CASE("includeUpperCase", c -> c >= 'A' && c <= 'Z'),
    /** 包含特殊字符（字母、数字、空白以外的字符） */
    INCLUDE_SYMBOL("includeSymbol", c -> !Character.isLetterOrDigit(c) && !Character.isWhitespace(c));

    private final String key;

    private final IntPredicate charMatcher;

    PwComplexityVerifyEnum(String key, IntPredicate charMatcher) {
        this.key = key;
        this.charMatcher = charMatcher;
    }

    /**
     * 按项名取枚举
     *
     * @throws IllegalArgumentException 项名不存在时
     */
    public static PwComplexityVerifyEnum of(String key) {
        // Linear search over the four constants; a null key matches none and ends in the exception
        // below.
        for (PwComplexityVerifyEnum item : values()) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        // An unknown item name fails loudly instead of being skipped.
        throw new IllegalArgumentException("unknown password complexity item: " + key);
    }

    /**
     * 密码中至少有一个该类字符时为 true
     */
    public boolean verify(String pwString) {
        // A null or empty password is false. For "abc1", INCLUDE_NUM is true and
        // INCLUDE_UPPER_CASE is false. A non-ASCII letter such as é meets neither letter range and
        // is no symbol.
        return pwString != null && pwString.chars().anyMatch(charMatcher);
    }
}
