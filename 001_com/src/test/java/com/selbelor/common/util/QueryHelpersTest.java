/*
 * Tests the BigDecimal helpers with null handling, rounding and formatting, then the query helpers
 * against a real table. The query part covers IN lists split into groups, per-rule criteria built
 * by ObjectParseUtil, and the barcode column chosen per business type. The query tests share one
 * 3000-row table, filled once per run before the first test and dropped after the last. Row i has
 * code "C"+i, group even or odd by parity, and quantity i, so expected counts follow from simple
 * arithmetic.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.selbelor.common.util.mapper.UtilRowMapper;
import com.selbelor.common.util.mapper.UtilRowMapper.UtilRow;
import com.selbelor.common.util.superSearch.ObjectParseUtil;
import com.selbelor.common.util.superSearch.QueryRuleEnum;
import com.tencent.supersonic.StandaloneLauncher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Money helpers, and the query helpers run through a mapper against MariaDB (table util_test_row). */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueryHelpersTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private UtilRowMapper mapper;

    /**
     * The flag is static because JUnit makes a new instance for each test, and the table must be
     * built only once.
     */
    private static boolean table;

    @BeforeEach
    void table() {
        if (!table) {
            jdbc.execute("DROP TABLE IF EXISTS util_test_row");
            jdbc.execute("CREATE TABLE util_test_row (id BIGINT PRIMARY KEY, code VARCHAR(20), grp VARCHAR(10), qty INT)");
            // This inserts ids 0 to 2999 in one batch, giving 1500 even and 1500 odd rows.
            jdbc.batchUpdate("INSERT INTO util_test_row VALUES (?, ?, ?, ?)", IntStream.range(0, 3000)
                    .mapToObj(i -> new Object[] {i, "C" + i, i % 2 == 0 ? "even" : "odd", i}).collect(Collectors.toList()));
            table = true;
        }
    }

    @AfterAll
    static void drop(@Autowired JdbcTemplate jdbc) {
        jdbc.execute("DROP TABLE IF EXISTS util_test_row");
    }

    @Test
    void money() {
        assertThat(BigDecimalUtils.add(null, new BigDecimal("1.5"))).isEqualByComparingTo("1.5");
        assertThat(BigDecimalUtils.subtract(new BigDecimal("2"), null)).isEqualByComparingTo("2");
        assertThat(BigDecimalUtils.multiply(null, BigDecimal.TEN)).isEqualByComparingTo("0");
        // 1/8 is 0.125, a tie, which comes out as 0.12, while 2/3 = 0.666… rounds up to 0.67.
        // isEqualTo also checks that the scale is 2.
        assertThat(BigDecimalUtils.divide(BigDecimal.ONE, new BigDecimal("8"), 2)).isEqualTo("0.12");
        assertThat(BigDecimalUtils.divide(new BigDecimal("2"), new BigDecimal("3"), 2)).isEqualTo("0.67");
        // A null dividend returns zero before the zero divisor is reached; only a null or zero
        // divisor with a real dividend fails, as the next two lines show.
        assertThat(BigDecimalUtils.divide(null, BigDecimal.ZERO, 2)).isEqualTo(BigDecimal.ZERO);
        assertThatThrownBy(() -> BigDecimalUtils.divide(BigDecimal.ONE, null, 2)).isInstanceOf(NullPointerException.class).hasMessage("num2 is null");
        assertThatThrownBy(() -> BigDecimalUtils.divide(BigDecimal.ONE, BigDecimal.ZERO, 2)).isInstanceOf(ArithmeticException.class);
        // Comparisons go by numeric value, not scale, so 1.0 and 1.00 count as equal.
        assertThat(BigDecimalUtils.lessThan(new BigDecimal("1.0"), new BigDecimal("1.00"))).isFalse();
        assertThat(BigDecimalUtils.lessEqual(new BigDecimal("1.0"), new BigDecimal("1.00"))).isTrue();
        assertThat(BigDecimalUtils.greaterThan(new BigDecimal("2"), BigDecimal.ONE)).isTrue();
        assertThat(BigDecimalUtils.greaterEqual(BigDecimal.ZERO, BigDecimal.ONE)).isFalse();
        assertThat(BigDecimalUtils.equalNumber(new BigDecimal("2.0"), new BigDecimal("2"))).isTrue();
        assertThat(BigDecimalUtils.format(new BigDecimal("1234.5"), null)).isEqualTo("1234.50");
        // UNIT_FORMAT groups thousands and keeps six decimals, so .1234567 rounds to .123457.
        assertThat(BigDecimalUtils.format(new BigDecimal("1234567.1234567"), BigDecimalUtils.UNIT_FORMAT)).isEqualTo("1,234,567.123457");
        assertThat(BigDecimalUtils.format(null, null)).isNull();
        assertThat(BigDecimalUtils.format(null, null, BigDecimalUtils.EMPTY_FLAG)).isEqualTo("--");
        assertThat(BigDecimalUtils.div10000(new BigDecimal("12345"))).isEqualTo("1.2345");
        assertThat(BigDecimalUtils.multiply10000(new BigDecimal("1.2345"))).isEqualByComparingTo("12345");
        assertThat(BigDecimalUtils.div10000(null)).isNull();
    }

    @Test
    void inListSplitIntoGroupsOf998() {
        // 2500 codes, every other one present in the table: three IN groups ORed inside one bracket
        List<String> codes = IntStream.range(0, 2500).mapToObj(i -> i % 2 == 0 ? "C" + i : "X" + i).collect(Collectors.toList());
        List<QueryWrapper<UtilRow>> seen = new ArrayList<>();
        // The query function receives the built wrapper. Recording it lets the test inspect the
        // generated WHERE clause, while still returning the mapper's rows.
        List<UtilRow> rows = ListColumnQueryBuilder.batchQueryByColumnList(codes, c -> c, UtilRow::getCode, w -> {
            seen.add(w);
            return mapper.selectList(w);
        }, null, null);
        assertThat(rows).hasSize(1250);
        String where = seen.get(0).getSqlSegment();
        // 2500 codes in groups of at most 998 make 998 + 998 + 504, so there are three IN clauses,
        // four pieces around " IN " and two " OR " joins. Only the 1250 even-numbered "C" codes
        // exist, hence 1250 rows.
        assertThat(where.split(" IN ", -1)).hasSize(4);
        assertThat(where.split(" OR ", -1)).hasSize(3);

        // the equality narrows all groups; sorting by order, then by the list
        Map<String, List<UtilRow>> byCode = ListColumnQueryBuilder.batchQueryByColumnListToMap(
                IntStream.range(0, 2000).mapToObj(i -> "C" + i).collect(Collectors.toList()), c -> c, UtilRow::getCode, mapper::selectList,
                Lists.newArrayList(ListColumnQueryBuilder.OtherEqColumnQuery.builder(UtilRow::getGrp, "odd")),
                Lists.newArrayList(ListColumnQueryBuilder.SortColumn.builder(UtilRow::getQty, true)));
        // Codes C0..C1999 narrowed to grp = 'odd' leave the 1000 odd codes, each a map key. C1999
        // is odd and C2 is even.
        assertThat(byCode).hasSize(1000).containsKey("C1999").doesNotContainKey("C2");
        List<UtilRow> sorted = ListColumnQueryBuilder.batchQueryByColumnList(Lists.newArrayList("C1", "C2", "C3"), c -> c, UtilRow::getCode,
                mapper::selectList, null, Lists.newArrayList(ListColumnQueryBuilder.SortColumn.builder("qty", true)));
        // The column named by string with true sorts descending, so quantities 1, 2, 3 come back
        // as 3, 2, 1.
        assertThat(sorted).extracting(UtilRow::getQty).containsExactly(3, 2, 1);
        // an empty list finds nothing
        assertThat(ListColumnQueryBuilder.batchQueryByColumnList(new ArrayList<String>(), c -> c, UtilRow::getCode, mapper::selectList, null, null))
                .isEmpty();
    }

    @Test
    void addCriteriaPerRule() {
        // Quantities run from 0 to 2999, so > 2990 matches 2991..2999 (9 rows) and >= adds 2990
        // (10). Likewise < 10 matches 0..9 (10) and <= adds 10 (11).
        assertThat(count("qty", QueryRuleEnum.GT, 2990)).isEqualTo(9);
        assertThat(count("qty", QueryRuleEnum.GE, 2990)).isEqualTo(10);
        assertThat(count("qty", QueryRuleEnum.LT, 10)).isEqualTo(10);
        assertThat(count("qty", QueryRuleEnum.LE, 10)).isEqualTo(11);
        assertThat(count("grp", QueryRuleEnum.EQ, "odd")).isEqualTo(1500);
        assertThat(count("grp", QueryRuleEnum.NE, "odd")).isEqualTo(1500);
        assertThat(count("code", QueryRuleEnum.IN, new Object[] {"C1", "C2", "Z"})).isEqualTo(2);
        // LIKE matches "99" anywhere: 99 once, three-digit codes 18 times (x99 nine, 99x ten,
        // minus 999 counted twice), and 1000..2999 38 times (a99b 20, ab99 20, minus a999 twice).
        // That gives 57.
        assertThat(count("code", QueryRuleEnum.LIKE, "99")).isEqualTo(57);
        // LEFT_LIKE anchors the value at the end, so only C999, C1999 and C2999 match.
        assertThat(count("code", QueryRuleEnum.LEFT_LIKE, "999")).isEqualTo(3);
        // RIGHT_LIKE anchors the value at the start: C299 and C2990..C2999 make 11.
        assertThat(count("code", QueryRuleEnum.RIGHT_LIKE, "C299")).isEqualTo(11);
        // no value (or no rule): no condition
        assertThat(count("code", QueryRuleEnum.EQ, null)).isEqualTo(3000);
    }

    /**
     * The count is taken through the mapper, so it sees only the condition that addCriteria put in
     * the wrapper.
     */
    private long count(String column, QueryRuleEnum rule, Object value) {
        QueryWrapper<UtilRow> wrapper = new QueryWrapper<>();
        ObjectParseUtil.addCriteria(wrapper, column, rule, value);
        return mapper.selectCount(wrapper);
    }

    @Test
    void barcodeColumnOfTheBusinessType() {
        QueryWrapper<Object> wrapper = new QueryWrapper<>();
        // The returned value is the property name; the wrapper gets the matching snake-case column
        // as a DISTINCT select and a not-null, not-equal and LIKE filter.
        assertThat(BarCodeValueUtil.setQueryParams("PurchaseBarcodePoolHead", "DOCUMENT_NUMBER", "B01", null, wrapper)).isEqualTo("infoNumber");
        assertThat(wrapper.getSqlSelect()).isEqualTo("DISTINCT info_number");
        assertThat(wrapper.getSqlSegment()).isEqualTo("(info_number IS NOT NULL AND info_number <> #{ew.paramNameValuePairs.MPGENVAL1} "
                + "AND info_number LIKE #{ew.paramNameValuePairs.MPGENVAL2})");
        // The stored LIKE parameter carries doubled percent signs around the value.
        assertThat(wrapper.getParamNameValuePairs()).containsEntry("MPGENVAL2", "%%B01%%");

        wrapper = new QueryWrapper<>();
        // In DOCUMENT_QUERY mode the selected column is the requested field, while the value
        // filters info_number by equality instead of LIKE.
        assertThat(BarCodeValueUtil.setQueryParams("PurchaseBarcodePoolHead", "barcodeType", "B01", "DOCUMENT_QUERY", wrapper)).isEqualTo("barcodeType");
        assertThat(wrapper.getSqlSelect()).isEqualTo("DISTINCT barcode_type");
        assertThat(wrapper.getSqlSegment()).endsWith("AND info_number = #{ew.paramNameValuePairs.MPGENVAL2})");
        assertThat(wrapper.getParamNameValuePairs()).containsEntry("MPGENVAL2", "B01");

        // a field without a column is left unselected; the order head's column is read from the head entity
        wrapper = new QueryWrapper<>();
        // A field with no column mapping adds no select at all, so getSqlSelect stays null.
        BarCodeValueUtil.setQueryParams("PurchaseBarcodePoolHead", "remark", "B01", null, wrapper);
        assertThat(wrapper.getSqlSelect()).isNull();
        wrapper = new QueryWrapper<>();
        // The same DOCUMENT_NUMBER key maps to order_number for the order head, with no value
        // given.
        BarCodeValueUtil.setQueryParams("PurchaseOrderHead", "DOCUMENT_NUMBER", null, null, wrapper);
        assertThat(wrapper.getSqlSelect()).isEqualTo("DISTINCT order_number");
    }
}
