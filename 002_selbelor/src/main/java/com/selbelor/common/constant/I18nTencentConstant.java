package com.selbelor.common.constant;

/**
 * 腾讯机器翻译接口参数常量
 */
public interface I18nTencentConstant {

    /**
     * 简体中文
     */
    String ZH_CN = "zh";

    /**
     * 繁体中文
     */
    String ZH_TW = "zh-TW";

    /**
     * 英文
     */
    String EN = "en";

    /**
     * 日文
     */
    String JAPANESE = "ja";

    /**
     * 韩文
     */
    String KOREAN = "ko";

    /**
     * 法文
     */
    String FRENCH = "fr";

    /**
     * 西班牙文
     */
    String SPANISH = "es";

    /**
     * 泰文
     */
    String THAI = "th";

    /**
     * 阿拉伯文
     */
    String ARABIC = "ar";

    /**
     * 俄语
     */
    String RUSSIAN = "ru";

    /**
     * 葡萄牙语
     */
    String PORTUAUESE = "pt";

    /**
     * 德语
     */
    String GERMAN = "de";

    /**
     * 意大利语
     */
    String ITALIAN = "it";

    /**
     * 越南语
     */
    String VIETNAMESE = "vi";

    /**
     * 土耳其语
     */
    String TURKISH = "tr";

    /**
     * 印尼语
     */
    String INDONESIAN = "id";

    /**
     * 马来西亚语
     */
    String MALAY = "ms";

}
