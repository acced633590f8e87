/*
 * Checks passwords against a complexity rule map and a minimum length, and generates random
 * passwords. Rule maps use keys such as includeNum, includeLowerCase, includeUpperCase and
 * includeSymbol with integer values. Each nonzero entry is checked through PwComplexityVerifyEnum,
 * while 0 or a missing key turns that rule off. The plain variants throw ELSBootException and the
 * Str variants return the message instead, with "" meaning the password passed;
 * pwModifyIntervalVerify returns null in that case.
 */
package com.selbelor.common.util;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.enumerate.PwComplexityVerifyEnum;
import com.selbelor.common.enumerate.i18n.I18nElsPwSecurityEnum;
import com.selbelor.common.exception.ELSBootException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 账号密码工具类
 */

public class PwVerifyUtil {
    /**
     * Shared random source for generatePwd, used both to pick characters and to shuffle them.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * No instances; every member is static.
     */
    private PwVerifyUtil() {
    }

    /**
     * <b>密码复杂度校验</b>
     * <p>
     * 通过传入pwComplexityItem的json字符串 生成一个map，调用对map进行遍历，依次根据各个项的数字校验值：
     * <br>1. 调用{@link PwComplexityVerifyEnum#of(String)},根据key得到枚举值。
     * <br>2. 调用{@link PwComplexityVerifyEnum#verify(String)}，校验密码字符串是否满足校验值
     *
     * @param pwComplexityItem 密码复杂度项
     * @param minLength        密码最小长度
     * @param pwString         密码
     */
    public static void pwComplexityVerify(String pwComplexityItem, int minLength, String pwString) {
        // Blank rules switch off the whole check, including the minimum length.
        if (StringUtils.isBlank(pwComplexityItem)) {
            return;
        }
        // fastjson fills the raw HashMap with whatever types the JSON holds. Numbers such as 1
        // arrive as Integer, which the map overload compares with 0 and 1.
        pwComplexityVerify(JSONObject.parseObject(pwComplexityItem, HashMap.class), minLength, pwString);
    }

    /**
     * <b>密码复杂度校验</b>
     * <p>
     * 通过传入pwComplexityItem的Map，依次根据各个项的数字校验值：
     * <br>1. 调用{@link PwComplexityVerifyEnum#of(String)},根据key得到枚举值。
     * <br>2. 调用{@link PwComplexityVerifyEnum#verify(String)}，校验密码字符串是否满足校验值
     *
     * @param pwComplexityItem 密码复杂度项
     * @param minLength        密码最小长度
     * @param pwString         密码
     */
    public static void pwComplexityVerify(Map<String, Integer> pwComplexityItem, int minLength, String pwString) {
        // An empty rule map skips every check, the minimum length included.
        if (pwComplexityItem.isEmpty()) {
            return;
        }
        List<String> pwdErrList = new ArrayList<>();
        //定义初始值
        Integer numCount = 0;
        Integer lowerCount = 0;
        Integer upperCount = 0;
        Integer specialCount = 0;
        if (!pwComplexityItem.isEmpty()) {
            if (pwComplexityItem.containsKey("includeNum") && pwComplexityItem.get("includeNum") != 0) {
                numCount = pwComplexityItem.get("includeNum");
            }

            if (pwComplexityItem.containsKey("includeLowerCase") && pwComplexityItem.get("includeLowerCase") != 0) {
                lowerCount = pwComplexityItem.get("includeLowerCase");
            }

            if (pwComplexityItem.containsKey("includeUpperCase") && pwComplexityItem.get("includeUpperCase") != 0) {
                upperCount = pwComplexityItem.get("includeUpperCase");
            }
            if (pwComplexityItem.containsKey("includeSymbol") && pwComplexityItem.get("includeSymbol") != 0) {
                specialCount = pwComplexityItem.get("includeSymbol");
            }
        }

        // Only items set to exactly 1 are named in the message. Other nonzero values are still
        // enforced in the loop below but left out of the list.
        if (numCount == 1) pwdErrList.add(I18nUtil.translate("i18n_title_number", "数字"));

        if (lowerCount == 1) pwdErrList.add(I18nUtil.translate("i18n_alert_XMJI_2b16c040", "小写字母"));

        if (upperCount == 1) pwdErrList.add(I18nUtil.translate("i18n_alert_fMJI_29c48c28", "大写字母"));

        if (specialCount == 1) pwdErrList.add(I18nUtil.translate("i18n_field_zWJB_35a88aa0", "特殊字符"));

        // Example: includeNum=1, includeUpperCase=1 and minLength 8 build 密码应包含(数字|大写字母) followed
        // by the length text for 8, using the default texts. If no item is 1, the brackets stay
        // empty.
        String pwdErr = ConvertUtils.isNotEmpty(pwdErrList) ? pwdErrList.stream().collect(Collectors.joining("|")) : "";
        StringBuilder pwdErrStr = new StringBuilder();
        pwdErrStr.append(I18nUtil.translate("i18n_alert_wodsx_453b707f", "密码应包含")).append("(");
        pwdErrStr.append(pwdErr).append(")");
        if (minLength > 0) {
            pwdErrStr.append(",").append(I18nUtil.translate("i18n_alert_HzWWWWLIX_b360d107", "长度${0}位以上", String.valueOf(minLength)));
        }
        // The message is built before any check, so whichever rule fails, the exception lists
        // every requirement, not only the broken one. The first failing entry ends the method.
        for (Map.Entry<String, Integer> entry : pwComplexityItem.entrySet()) {
            // skip items whose value is empty or 0
            if (entry.getValue() == null || entry.getValue() == 0) continue;
            PwComplexityVerifyEnum pwComplexityVerifyEnum = PwComplexityVerifyEnum.of(entry.getKey());
            boolean verify = pwComplexityVerifyEnum.verify(pwString);
            if (!verify) throw new ELSBootException(pwdErrStr.toString());
        }

        // Length is checked only after all character rules pass. minLength 0 turns this check off,
        // and a negative minLength never fails it.
        if (minLength != 0 && pwString.length() < minLength) {
            throw new ELSBootException(pwdErrStr.toString());
        }
    }

    /**
     * <b>密码复杂度校验</b>
     * <p>
     * 通过传入pwComplexityItem的json字符串 生成一个map，调用对map进行遍历，依次根据各个项的数字校验值：
     * <br>1. 调用{@link PwComplexityVerifyEnum#of(String)},根据key得到枚举值。
     * <br>2. 调用{@link PwComplexityVerifyEnum#verify(String)}，校验密码字符串是否满足校验值
     *
     * @param pwComplexityItem 密码复杂度项
     * @param minLength        密码最小长度
     * @param pwString         密码
     */
    public static String pwComplexityVerifyStr(String pwComplexityItem, int minLength, String pwString) {
        // Uses the same rules and message as the map overload of pwComplexityVerify but returns
        // the message instead of throwing. Blank or empty rules return "" without checking the
        // length.
        if (StringUtils.isBlank(pwComplexityItem)) {
            return "";
        }
        Map<String, Integer> resultMap = JSONObject.parseObject(pwComplexityItem, HashMap.class);
        if (resultMap.isEmpty()) {
            return "";
        }
        List<String> pwdErrList = new ArrayList<>();

        Integer numCount = 0;
        Integer lowerCount = 0;
        Integer upperCount = 0;
        Integer specialCount = 0;
        if (!resultMap.isEmpty()) {
            if (resultMap.containsKey("includeNum") && resultMap.get("includeNum") != 0) {
                numCount = resultMap.get("includeNum");
            }

            if (resultMap.containsKey("includeLowerCase") && resultMap.get("includeLowerCase") != 0) {
                lowerCount = resultMap.get("includeLowerCase");
            }

            if (resultMap.containsKey("includeUpperCase") && resultMap.get("includeUpperCase") != 0) {
                upperCount = resultMap.get("includeUpperCase");
            }
            if (resultMap.containsKey("includeSymbol") && resultMap.get("includeSymbol") != 0) {
                specialCount = resultMap.get("includeSymbol");
            }
        }

        if (numCount == 1) pwdErrList.add(I18nUtil.translate("i18n_title_number", "数字"));

        if (lowerCount == 1) pwdErrList.add(I18nUtil.translate("i18n_alert_XMJI_2b16c040", "小写字母"));

        if (upperCount == 1) pwdErrList.add(I18nUtil.translate("i18n_alert_fMJI_29c48c28", "大写字母"));

        if (specialCount == 1) pwdErrList.add(I18nUtil.translate("i18n_field_zWJB_35a88aa0", "特殊字符"));

        String pwdErr = ConvertUtils.isNotEmpty(pwdErrList) ? pwdErrList.stream().collect(Collectors.joining("|")) : "";
        StringBuilder pwdErrStr = new StringBuilder();
        pwdErrStr.append(I18nUtil.translate("i18n_alert_wodsx_453b707f", "密码应包含")).append("(");
        pwdErrStr.append(pwdErr).append(")");
        if (minLength > 0) {
            pwdErrStr.append(",").append(I18nUtil.translate("i18n_alert_HzWWWWLIX_b360d107", "长度${0}位以上", String.valueOf(minLength)));
        }
        for (java.util.Map.Entry<String, Integer> entry : resultMap.entrySet()) {
            // skip items whose value is empty or 0
            if (entry.getValue() == null || entry.getValue() == 0) continue;
            PwComplexityVerifyEnum pwComplexityVerifyEnum = PwComplexityVerifyEnum.of(entry.getKey());
            boolean verify = pwComplexityVerifyEnum.verify(pwString);
            if (!verify) return pwdErrStr.toString();
        }

        if (minLength != 0 && pwString.length() < minLength) {
            return pwdErrStr.toString();
        }
        return "";
    }

    /**
     * <b>密码最小长度校验</b>
     *
     * @param pwString  密码
     * @param minLength 最小长度值
     */
    public static void pwMinLengthVerify(String pwString, int minLength) {
        // The condition is true only when a nonzero minimum is set and the password is shorter,
        // for example minLength 8 with a 6-character password; AssertI18nUtil decides what that
        // outcome does.
        AssertI18nUtil.isTrue(!(minLength == 0 || pwString.length() >= minLength), I18nElsPwSecurityEnum.I18N_MIN_LENGTH, String.valueOf(minLength));
    }

    /**
     * <b>密码过期校验</b>
     * <br/>
     * 默认0，表示不过期，否则根据月份，  当前时间比最后更改时间超出了月份数据，就返回提示信息
     *
     * @param lastModifyDate 最后更改日期
     * @param modifyInterval 更改间隔
     */
    public static String pwModifyIntervalVerify(Date lastModifyDate, int modifyInterval) {
        // 0 means passwords never expire. Otherwise a non-null result is the translated notice
        // carrying the month count.
        if (modifyInterval != 0) {
            boolean expired = LocalDateTimeUtil.compareMonthLater(lastModifyDate, modifyInterval);
            if (expired) {
                return I18nUtil.translate(I18nElsPwSecurityEnum.I18N_MODIFY_INTERVAL, String.valueOf(modifyInterval));
            }
        }
        return null;
    }

    /**
     * <b>密码最小长度校验</b>
     *
     * @param pwString  密码
     * @param minLength 最小长度值
     */
    public static String pwMinLengthVerifyStr(String pwString, int minLength) {
        // Returns "" on a pass, not null as pwModifyIntervalVerify does.
        if (minLength == 0) {
            return "";
        }
        if (pwString.length() < minLength) {
            return I18nUtil.translate(I18nElsPwSecurityEnum.I18N_MIN_LENGTH, String.valueOf(minLength));
        }
        return "";
    }

    /**
     * Password length is the sum of the positive counts; for example, (2,3,2,1) gives 8
     * characters. Zero or negative counts add nothing.
     */
    public static String generatePwd(int upperCount, int lowerCount, int numCount, int specialCount) {
        String upperCaseLetters = "";
        if (upperCount > 0) {
            // Code points 65 up to 91 with letters allowed give 'A' to 'Z'; 97 up to 123 below
            // gives 'a' to 'z'.
            upperCaseLetters = RandomStringUtils.random(upperCount, 65, 91, true, true, null, SECURE_RANDOM);
        }
        String lowerCaseLetters = "";
        if (lowerCount > 0) {
            lowerCaseLetters = RandomStringUtils.random(lowerCount, 97, 123, true, true, null, SECURE_RANDOM);
        }
        String numbers = "";
        if (numCount > 0) {
            // With start and end both 0 and only digits allowed, the library picks from '0' to
            // '9'.
            numbers = RandomStringUtils.random(numCount, 0, 0, false, true, null, SECURE_RANDOM);
        }
        String specialChar = "";
        if (specialCount > 0) {
            // Both flags are false, so every character in the given code-point range is allowed,
            // not only letters or digits. The end of each range is exclusive ('!' to '/' here).
            specialChar = RandomStringUtils.random(specialCount, 33, 48, false, false, null, SECURE_RANDOM);
        }
        String combinedChars = upperCaseLetters.concat(lowerCaseLetters).concat(numbers).concat(specialChar);
        List<Character> pwdChars = combinedChars.chars().mapToObj(c -> (char) c).collect(Collectors.toList());
        // The shuffle mixes the classes; without it the result would always run uppercase,
        // lowercase, digits, then symbols.
        Collections.shuffle(pwdChars, SECURE_RANDOM);
        return pwdChars.stream().collect(StringBuilder::new, StringBuilder::append, StringBuilder::append).toString();
    }

}
