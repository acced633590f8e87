/*
 * Checks, against the application's Redis, how I18nUtil picks the text for a key. The lookup order
 * is the tenant's entry for the current language, then the base account's entry, then the default
 * passed in. ${n} slots are filled from the arguments by index. Keys are PREFIX, account, key and
 * language joined by colons. clean removes those keys and resets tenant and language after each
 * test, after which zh is the language in use.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.enumerate.i18n.I18nElsPwSecurityEnum;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.config.mybatis.TenantContext;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Texts from Redis (tenant, then the base account 100000, then the default), slots filled. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class I18nUtilTest {

    private static final String TENANT = "880013";
    private static final String KEY = "i18n_util_test";
    private static final String PREFIX = "srm:i18:cache:";

    @Autowired
    private RedisUtil redisUtil;

    @AfterEach
    void clean() {
        // Deletes every key the tests write, including the password-rule text stored under the
        // enum's own key, so no stored text carries over into a later run.
        redisUtil.del(PREFIX + TENANT + ":" + KEY + ":zh", PREFIX + TENANT + ":" + KEY + ":en", PREFIX + "100000:" + KEY + ":zh",
                PREFIX + TENANT + ":" + I18nElsPwSecurityEnum.I18N_MIN_LENGTH.i18nKey() + ":en");
        TenantContext.clear();
        I18nUtil.clear();
    }

    @Test
    void tenantTextThenBaseAccountThenDefault() {
        TenantContext.setTenant(TENANT);
        // Nothing is stored yet, so the default is returned with ${0} filled by A.
        assertThat(I18nUtil.translate(KEY, "默认${0}", "A")).isEqualTo("默认A");
        redisUtil.set(PREFIX + "100000:" + KEY + ":zh", "平台${1}-${0}");
        // The base account's zh text now beats the default, and slots may come in any order: ${1}
        // takes B and ${0} takes A.
        assertThat(I18nUtil.translate(KEY, "默认${0}", "A", "B")).isEqualTo("平台B-A");
        redisUtil.set(PREFIX + TENANT + ":" + KEY + ":zh", "租户");
        assertThat(I18nUtil.translate(KEY, "默认")).isEqualTo("租户");
        I18nUtil.setCurrentLanguage("en");
        // Only a zh entry exists for the tenant, so under en the lookup ends at the default.
        assertThat(I18nUtil.translate(KEY, "默认")).isEqualTo("默认");
        redisUtil.set(PREFIX + TENANT + ":" + KEY + ":en", "Can't be over ${0}'s limit");
        // Apostrophes in the stored text come through the slot filling unchanged.
        assertThat(I18nUtil.translate(KEY, "默认", "Bob")).isEqualTo("Can't be over Bob's limit");
        // no tenant: the base account's text
        TenantContext.clear();
        I18nUtil.clear();
        // Without arguments, the slots in the base account's text are left as they are.
        assertThat(I18nUtil.translate(KEY, "默认")).isEqualTo("平台${1}-${0}");
        // An empty key still gets its default's slots filled.
        assertThat(I18nUtil.translate("", "空键${0}", "x")).isEqualTo("空键x");
    }

    @Test
    void assertThrowsTheTranslatedMessage() {
        TenantContext.setTenant(TENANT);
        I18nUtil.setCurrentLanguage("en");
        // isTrue throws when its first argument is true, so false passes without an exception.
        AssertI18nUtil.isTrue(false, I18nElsPwSecurityEnum.I18N_MIN_LENGTH, "8");
        assertThatThrownBy(() -> AssertI18nUtil.isTrue(true, I18nElsPwSecurityEnum.I18N_MIN_LENGTH, "8"))
                .isInstanceOf(ELSBootException.class).hasMessage("密码长度不能少于8位");
        redisUtil.set(PREFIX + TENANT + ":" + I18nElsPwSecurityEnum.I18N_MIN_LENGTH.i18nKey() + ":en", "At least ${0} characters");
        assertThatThrownBy(() -> AssertI18nUtil.isTrue(true, I18nElsPwSecurityEnum.I18N_MIN_LENGTH, "8")).hasMessage("At least 8 characters");
    }
}
