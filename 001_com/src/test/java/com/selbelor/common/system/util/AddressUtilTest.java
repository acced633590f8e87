package com.selbelor.common.system.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * The repeat-login notice's city: no ip2region.xdb is shipped, so the offline lookup answers "未知".
 */
class AddressUtilTest {

    @Test
    void withoutDataFileTheCityIsUnknown() {
        assertThat(AddressUtil.class.getClassLoader().getResource("ip2region.xdb")).isNull();
        assertThat(AddressUtil.getCityInfoFromXdb("8.8.8.8")).isEqualTo("未知");
    }
}
