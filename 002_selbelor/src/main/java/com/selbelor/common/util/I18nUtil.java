/*
 * Translates i18n keys for the current thread's language by reading values cached in Redis per
 * tenant, falling back to the platform account "100000" and then to a caller-supplied default. The
 * language lives in a ThreadLocal set by callers; overloads taking params fill ${0}, ${1}
 * placeholders after translation by turning them into MessageFormat indexes.
 */
package com.selbelor.common.util;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.selbelor.common.enumerate.i18n.base.Ii18nEnum;
import com.selbelor.config.mybatis.TenantContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class I18nUtil {

    private static final Logger log = LoggerFactory.getLogger(I18nUtil.class);

    /**
     * 当前处理线程的语言
     */
    private static ThreadLocal<String> currentLanguage = new ThreadLocal<>();

    private static String I18_CACHE_KEY = "srm:i18:cache";

    public static String getCurrentLanguage() {
        return currentLanguage.get();
    }

    public static void setCurrentLanguage(String language) {
        currentLanguage.set(language);
    }

    public static void clear() {
        currentLanguage.remove();
    }

    /**
     * 枚举类名国际化
     *
     * @param i18Enum
     * @param <T>
     * @return
     */
    public static <T extends Enum<T> & Ii18nEnum> String translate(T i18Enum) {
        return translate(i18Enum.i18nKey(), i18Enum.defaultValue());
    }

    /**
     * 枚举类名国际化
     *
     * @param i18Enum
     * @param params  国际化占位符参数 ${0} ${1} ${2}
     * @param <T>
     * @return
     */
    public static <T extends Enum<T> & Ii18nEnum> String translate(T i18Enum, String... params) {
        return translate(i18Enum.i18nKey(), i18Enum.defaultValue(), params);
    }

    private static String getI18KeyValueFromRedis(String elsAccount, String i18nKey, String language) {
        // An empty tenant is treated as the platform account "100000".
        elsAccount = CharSequenceUtil.emptyToDefault(elsAccount, "100000");
        // Key layout is srm:i18:cache:<account>:<key>:<language>.
        String key =  I18_CACHE_KEY + ":" + elsAccount + ":" + i18nKey + ":" + language;
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        String value = "";
        Object redisValue = redisUtil.get(key);
        // A non-String cached value makes this cast throw; translate catches it and returns the
        // default.
        if (CharSequenceUtil.isNotEmpty(((String) redisValue))) {
            value = (String) redisValue;
        }
        // 如果国际化在租户没有查到，则去平台上查
        if (CharSequenceUtil.isEmpty(value) && !"100000".equals(elsAccount)) {
            return getI18KeyValueFromRedis("100000", i18nKey, language);
        }
        return value;
    }

    /**
     * 获取国际化
     *
     * @param i18nKey      国际化key
     * @param defaultValue 默认值
     * @return
     */
    public static String translate(String i18nKey, String defaultValue) {
        try {
            // A blank key skips Redis and returns defaultValue unchanged.
            if (StrUtil.isBlank(i18nKey)) {
                return defaultValue;
            }
            String language = getCurrentLanguage();

            if (StrUtil.isBlank(language)) {
                // A thread with no language set falls back to "zh".
                language = "zh";
            }
            // 根据当前用户的i18nKey、当前用户的租户、当前语言种类， 去redis查询获取国际化值
            String value = getI18KeyValueFromRedis(TenantContext.getTenant(), i18nKey, language);
            if (!CharSequenceUtil.isEmpty(value)) {
                return value;
            }
            return defaultValue;
        } catch (Exception e) {
            log.error("i18n_translate",e);
            return defaultValue;
        }
    }


    /**
     * 获取国际化
     *
     * @param i18nKey      国际化key
     * @param defaultValue 默认值
     * @param params       国际化占位符参数 ${0} ${1} ${2}
     * @return
     */
    public static String translate(String i18nKey, String defaultValue, String... params) {
        try {
            // Without params this behaves exactly like the two-argument translate.
            if (params.length == 0) {
                return translate(i18nKey, defaultValue);
            }
            if (StrUtil.isBlank(i18nKey)) {
                return replace(defaultValue, params);
            }

            // The translated text, or defaultValue when nothing is cached, is what receives the
            // params.
            String i18nValue = translate(i18nKey, defaultValue);
            return replace(i18nValue, params);
        } catch (Exception e) {
            log.error("i18n_translate",e);
            return defaultValue;
        }
    }

    private static String replace(String replaceString, String... params) {
        // MessageFormat 中单引号是转义符，原文的单引号要写成两个
        return StrUtil.indexedFormat(replaceString.replaceAll("\\$","").replace("'", "''"), params);
    }

    public static void main(String[] args) {
        // The first argument is the template here, and "321223" has no placeholders, so this
        // prints "321223" and the other strings go unused.
        System.out.println(replace("321223", "我是${2},我最${0},${1}哈哈","帅","没错","$11"));
    }
}
