/*
 * Checks FormulaUtil and ExpressUtils on plain maps, without the Spring context. compute takes the
 * name of a changed field, a map from target field to formula and the row. The tests expect it to
 * write each formula that depends on that field, directly or through another target, into the row
 * as six-decimal text, and to blank the dependent fields when an input is blank. convertToFormula
 * evaluates one formula against a row, and getExpressRessult answers a condition with true or
 * false.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Formulas over a row's values and conditions, evaluated by the JavaScript engine (nashorn-core). */
class FormulaUtilTest {

    @Test
    void computeFollowsDependentFormulasToSixDecimals() {
        Map<String, String> formulas = new HashMap<>();
        formulas.put("c", "${a}*${b}");
        formulas.put("e", "${a}*${b}*${d}");
        formulas.put("h", "${e}*${i}");
        formulas.put("f", "${a}*${d}");
        formulas.put("g", "${a}*(${c}+${a})");
        Map<String, Object> row = new HashMap<>();
        row.put("a", "3.3");
        row.put("b", "5");
        row.put("d", "2");
        row.put("i", "6");
        // Targets start as empty strings, so the assertions can pass only if compute writes them.
        for (String f : formulas.keySet()) {
            row.put(f, "");
        }
        // Worked chain: c = 3.3*5 = 16.5, then g = 3.3*(16.5+3.3) = 65.34, which needs c; e =
        // 3.3*5*2 = 33, then h = 33*6 = 198, which needs e. The HashMap's iteration order must
        // therefore not decide the result.
        FormulaUtil.compute("a", formulas, row);
        assertThat(row).containsEntry("c", "16.500000").containsEntry("e", "33.000000").containsEntry("h", "198.000000")
                .containsEntry("f", "6.600000").containsEntry("g", "65.340000");
    }

    @Test
    void computeClearsDependentFieldsOfABlankResult() {
        Map<String, String> formulas = new HashMap<>();
        formulas.put("c", "${a}*${b}");
        formulas.put("h", "${c}*${i}");
        Map<String, Object> row = new HashMap<>();
        // A blank trigger blanks c, and h, which reads c, is blanked too even though it held a
        // value.
        row.put("a", "");
        row.put("b", "5");
        row.put("c", "16.500000");
        row.put("h", "99.000000");
        row.put("i", "6");
        FormulaUtil.compute("a", formulas, row);
        assertThat(row).containsEntry("c", "").containsEntry("h", "");
    }

    @Test
    void convertToFormula() {
        Map<String, Object> row = new HashMap<>();
        row.put("a", "10");
        // A negative Integer rather than text; 10 - (-4) is expected to give 14.
        row.put("b", -4);
        row.put("z", 0);
        assertThat(FormulaUtil.convertToFormula("${a}-${b}", row)).isEqualTo("14.000000");
        assertThat(FormulaUtil.convertToFormula("${a}/3", row)).isEqualTo("3.333333");
        // a zero divisor gives 0, a missing value or a broken formula gives blank
        assertThat(FormulaUtil.convertToFormula("${a}/${z}", row)).isEqualTo("0.000000");
        assertThat(FormulaUtil.convertToFormula("${a}*${x}", row)).isEmpty();
        assertThat(FormulaUtil.convertToFormula("${a}*(", row)).isEmpty();
    }

    @Test
    void expressionAnswersTrueOrFalse() {
        Map<String, Object> params = new HashMap<>();
        params.put("age", 30);
        params.put("status", "2");
        assertThat(ExpressUtils.getExpressRessult("${age} > 20 && '${status}' == '2'", params)).isTrue();
        assertThat(ExpressUtils.getExpressRessult("${age} > 40", params)).isFalse();
        // An empty condition counts as true, while a broken expression or an unfilled placeholder
        // counts as false.
        assertThat(ExpressUtils.getExpressRessult("", params)).isTrue();
        assertThat(ExpressUtils.getExpressRessult("${age} >", params)).isFalse();
        assertThat(ExpressUtils.getExpressRessult("${missing} > 1", params)).isFalse();
    }
}
