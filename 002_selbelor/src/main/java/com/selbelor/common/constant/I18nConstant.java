/*
 * Holds short language codes, one constant for each language. They do not follow one standard:
 * "cht", "jp", "kor", "fra" and "dan" differ from the two-letter ISO 639-1 codes such as "ja",
 * "ko", "fr" and "da".
 */
package com.selbelor.common.constant;

public interface I18nConstant {

    String ZH_CN = "zh";

    String ZH_TW = "cht";

    String EN = "en";

    String JAPANESE = "jp";

    String CANTONESE = "yue";

    String KOREAN = "kor";

    String FRENCH = "fra";

    String SPANISH = "spa";

    String THAI = "th";

    String ARABIC = "ara";

    String RUSSIAN = "ru";

    String PORTUAUESE = "pt";

    String GERMAN = "de";

    String ITALIAN = "it";

    String GREEK = "el";

    String POLISH = "pl";

    String DANISH = "dan";

    String FINNISH = "fin";

    String SWEDISH = "swe";

    String HUNGARIAN = "hu";

    String VIETNAMESE = "vie";

}
