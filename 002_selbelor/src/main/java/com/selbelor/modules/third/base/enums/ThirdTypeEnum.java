/*
 * Names twelve third-party and market sources, each with a string code and a display label. A
 * static lookup maps a code back to its label by scanning every constant.
 */
package com.selbelor.modules.third.base.enums;

/**
 * 枚举类，表示第三方类型和市场类型的值
 *
 */
public enum ThirdTypeEnum {

    // 第三方类型和市场类型的枚举值
    THIRD_JD_XC("JD_XC", "星辰"),
    THIRD_JD_XK("JD_XK", "星空"),
    THIRD_K3_WISE("K3_WISE", "K3Wise"),
    THIRD_CHANJET("CHANJET", "畅捷通"),
    MARKET_TXY("MARKET_TXY", "腾讯云"),
    MARKET_HW("MARKET_HW", "华为云"),
    MARKET_LY_PLAY("MARKET_LY_PLAY", "羚羊平台"),
    MARKET_YUN_DEE("MARKET_YUN_DEE", "云镝"),
    YY_U8("YY_U8", "U8"),
    MARKET_CHANJET("MARKET_CHANJET", "畅捷通"),
    THIRD_DINGJIE("DINGJIE", "鼎捷"),
    DING_DING("DING_DING", "钉钉");

    // 枚举类的值
    private final String value;
    // 枚举类的描述
    private final String desc;

    /**
     * 构造函数
     *
     * @param value 枚举类的值
     * @param desc  枚举类的描述
     */
    ThirdTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * 根据值获取枚举类的描述
     *
     * @param value 枚举类的值
     * @return 枚举类的描述
     */
    public static String getByValue(String value) {
        // Checks the constants in declaration order. The codes are all distinct, so at most one
        // matches, but labels repeat: THIRD_CHANJET and MARKET_CHANJET share one.
        for (ThirdTypeEnum enums : values()) {
            // The comparison is exact and case-sensitive, so "jd_xc" finds nothing. A null
            // argument never matches, because equals(null) is false.
            if (enums.getValue().equals(value)) {
                return enums.getDesc();
            }
        }
        // An unknown or null code yields an empty string rather than null, so callers can use the
        // result without a null check.
        return "";
    }

    /**
     * 获取枚举类的值
     *
     * @return 枚举类的值
     */
    public String getValue() {
        return value;
    }

    /**
     * 获取枚举类的描述
     *
     * @return 枚举类的描述
     */
    public String getDesc() {
        return desc;
    }

}
