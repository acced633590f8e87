/*
 * Tests the password policy helpers without a Spring context: complexity against a JSON rule plus
 * a minimum length, the minimum length alone, the months since the last change, and generated
 * passwords. The throwing variants raise ELSBootException with the same hint that the Str variants
 * return. An empty string from a Str variant means the password passed.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.exception.ELSBootException;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The password policy (no Spring context: the texts are the defaults). */
class PwVerifyUtilTest {

    /**
     * Digits and uppercase are flagged 1, lowercase 0 and symbols 2. The hint names only the kinds
     * flagged 1, yet a password without a symbol ("Abcdefg1") still fails.
     */
    private static final String RULE = "{\"includeNum\":1,\"includeLowerCase\":0,\"includeUpperCase\":1,\"includeSymbol\":2}";

    @Test
    void complexityAndLength() {
        PwVerifyUtil.pwComplexityVerify(RULE, 8, "Abcdef1!");
        String hint = "密码应包含(数字|大写字母),长度8位以上";
        // This fails only for the missing uppercase letter; lowercase is never demanded because
        // its flag is 0.
        assertThatThrownBy(() -> PwVerifyUtil.pwComplexityVerify(RULE, 8, "abcdef1!")).isInstanceOf(ELSBootException.class).hasMessage(hint);
        assertThatThrownBy(() -> PwVerifyUtil.pwComplexityVerify(RULE, 8, "Abcdefg1")).hasMessage(hint);
        assertThatThrownBy(() -> PwVerifyUtil.pwComplexityVerify(RULE, 8, "Abc1!")).hasMessage(hint);
        // With a minimum length of 0 the length clause drops out of the hint. A trailing space
        // does not count as a symbol, but '#' does.
        assertThat(PwVerifyUtil.pwComplexityVerifyStr(RULE, 0, "ABC1 ")).isEqualTo("密码应包含(数字|大写字母)");
        assertThat(PwVerifyUtil.pwComplexityVerifyStr(RULE, 0, "ABC1#")).isEmpty();
        // no rule: nothing is checked, not even the length
        PwVerifyUtil.pwComplexityVerify("", 8, "a");
        PwVerifyUtil.pwComplexityVerify("{}", 8, "a");
        // An unknown key in the rule is refused with IllegalArgumentException rather than skipped.
        assertThatThrownBy(() -> PwVerifyUtil.pwComplexityVerify("{\"includeKana\":1}", 0, "a")).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void minLengthAndModifyInterval() {
        PwVerifyUtil.pwMinLengthVerify("abcdef", 6);
        assertThatThrownBy(() -> PwVerifyUtil.pwMinLengthVerify("abcde", 6)).hasMessage("密码长度不能少于6位");
        assertThat(PwVerifyUtil.pwMinLengthVerifyStr("abcde", 6)).isEqualTo("密码长度不能少于6位");
        assertThat(PwVerifyUtil.pwMinLengthVerifyStr("abcde", 0)).isEmpty();

        // The date is four months before today, at local midnight. A limit of 3 months returns the
        // message, while 6 and 0 both give null.
        Date fourMonthsAgo = Date.from(LocalDate.now().minusMonths(4).atStartOfDay(ZoneId.systemDefault()).toInstant());
        assertThat(PwVerifyUtil.pwModifyIntervalVerify(fourMonthsAgo, 3)).isEqualTo("密码已超过3个月未修改，请修改密码");
        assertThat(PwVerifyUtil.pwModifyIntervalVerify(fourMonthsAgo, 6)).isNull();
        assertThat(PwVerifyUtil.pwModifyIntervalVerify(fourMonthsAgo, 0)).isNull();
    }

    @Test
    void generatedPasswordPassesTheRuleAndUsesWholeRanges() {
        String pwd = PwVerifyUtil.generatePwd(2, 3, 2, 1);
        assertThat(pwd).hasSize(8);
        PwVerifyUtil.pwComplexityVerify("{\"includeNum\":1,\"includeLowerCase\":1,\"includeUpperCase\":1,\"includeSymbol\":1}", 8, pwd);
        // A negative count is treated like zero, so only the three digits requested by the third
        // argument remain.
        assertThat(PwVerifyUtil.generatePwd(0, -1, 3, 0)).matches("[0-9]{3}");

        String many = PwVerifyUtil.generatePwd(2000, 2000, 0, 2000);
        assertThat(many.chars().filter(c -> c >= 'A' && c <= 'Z').count()).isEqualTo(2000);
        assertThat(many.chars().filter(c -> c >= 'a' && c <= 'z').count()).isEqualTo(2000);
        assertThat(many.chars().filter(c -> c >= '!' && c <= '/').count()).isEqualTo(2000);
        // the last character of each range comes out too
        assertThat(many.chars().filter(c -> c == 'Z' || c == 'z' || c == '/').distinct().count()).isEqualTo(3);
    }
}
