/*
 * Builds one MyBatis-Plus query that fetches rows whose column matches any value drawn from a list
 * of source objects. The values are split into chunks of 998, each chunk becomes an IN clause, and
 * the clauses are OR-ed inside a single AND group. Optional equality filters and ordering are
 * added before the IN group, and the caller's function runs the finished wrapper. The map variant
 * groups the returned rows by that same column.
 */
package com.selbelor.common.util;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;

public class ListColumnQueryBuilder {

    /**
     * Example: 2,500 values give chunks of 998, 998 and 504, producing (col IN (…998) OR col IN
     * (…998) OR col IN (…504)).
     */
    private static final int DB_LIST_IN_MAX_SIZE = 998;

    // 附带其他相等判断
    @Data
    public static class OtherEqColumnQuery<T, C> {

        /**
         * Chooses between the lambda `otherEqColumn` and the string `column`; only the string
         * builder sets it false.
         */
        boolean isLam = true;

        String column;
        SFunction<T, C> otherEqColumn;
        C       otherEqColumnValue;

        public static <T, C> OtherEqColumnQuery<T, C> builder(SFunction<T, C> otherColumn, C otherColumnValue) {
            OtherEqColumnQuery<T, C> o = new OtherEqColumnQuery<>();
            o.setOtherEqColumn(otherColumn);
            o.setOtherEqColumnValue(otherColumnValue);
            return o;
        }

        public static <T, C> OtherEqColumnQuery<T, C> builder(String column, C otherColumnValue) {
            OtherEqColumnQuery<T, C> o = new OtherEqColumnQuery<>();
            o.setColumn(column);
            o.setLam(false);
            o.setOtherEqColumnValue(otherColumnValue);
            return o;
        }

        /**
         * Private so instances come only from the builders, which keep `isLam` consistent with the
         * field that is set.
         */
        private OtherEqColumnQuery() {
        }

    }

    @Data
    public static class SortColumn<T, C> {

        // 是否为LamdbaSql
        boolean isLam = true;

        // 排序字段
        String   sortColumn;
        /**
         * Read when `isLam` is true; `sortColumn` is read otherwise.
         */
        SFunction<T, C> lamSortColumn;

        // 排序优先级
        int order;
        // 是否降序
        boolean desc;

        public static <T, C> SortColumn<T, C> builder(SFunction<T, C> otherSortColumn, boolean desc) {
            SortColumn<T, C> o = new SortColumn<>();
            o.setLamSortColumn(otherSortColumn);
            o.setDesc(desc);
            o.setOrder(0);
            return o;
        }

        /**
         * A null priority becomes 0, the same as the two-argument form.
         */
        public static <T, C> SortColumn<T, C> builder(SFunction<T, C> otherSortColumn, boolean desc, Integer order) {
            SortColumn<T, C> o = new SortColumn<>();
            o.setLamSortColumn(otherSortColumn);
            o.setOrder(null == order ? 0 : order);
            o.setDesc(desc);
            return o;
        }

        /**
         * Priority stays at the int default 0, so string sorts tie with unprioritised lambda
         * sorts.
         */
        public static <T, C> SortColumn<T, C> builder(String sortColumn, boolean desc) {
            SortColumn<T, C> o = new SortColumn<>();
            o.setSortColumn(sortColumn);
            o.setLam(false);
            o.setDesc(desc);
            return o;
        }

        private SortColumn() {
        }

    }

    /**
     * Uses IS NULL for a null value, since an SQL `= NULL` never matches any row.
     */
    public static <T, V> void lambdaWrapperEqOrNullBuilder(LambdaQueryWrapper<T> wrapper, SFunction<T, V> function, V value) {
        if (null == value) {
            wrapper.isNull(function);
        } else {
            wrapper.eq(function, value);
        }
    }

    public static <O, T, C, E, F> List<T>
    batchQueryByColumnList(List<O> originList,
                           Function<O, C> listColumnApply,
                           // 标准字段
                           SFunction<T, C> inField,
                           Function<QueryWrapper<T>, List<T>> serviceApply,
                           // 其他对应相等判断
                           List<OtherEqColumnQuery<T, E>> otherEqColumnQueries,
                           // 其他字段排序优先级
                           List<SortColumn<T, F>> sortColumns) {

        // Duplicates and null values from the mapping are kept as they are.
        List<C> fields =
                originList.stream().map(listColumnApply)
                        .collect(Collectors.toList());
        // 分批拼接 IN 条件，避免超出数据库 IN 列表长度限制
        List<List<C>> ids = Lists.partition(fields, DB_LIST_IN_MAX_SIZE);
        QueryWrapper<T> queryWrapper = Wrappers.query();
        // Empty source list: the wrapper gets only this `inSql` call and is run at once, so the
        // equality filters and sort options are not applied.
        if (ids.isEmpty()) {
            queryWrapper.lambda()
                    .inSql(inField, null);
            return serviceApply.apply(queryWrapper);
        }

        if (null != otherEqColumnQueries) {
            for (OtherEqColumnQuery<T, E> eqColumnQuery : otherEqColumnQueries) {
                // A lambda filter with a null value is skipped, while a string-column filter is
                // added even when its value is null.
                if (eqColumnQuery.isLam) {
                    queryWrapper.lambda()
                            .eq(ObjectUtil.isNotNull(eqColumnQuery.getOtherEqColumnValue()), eqColumnQuery.getOtherEqColumn(), eqColumnQuery.getOtherEqColumnValue());
                } else {
                    queryWrapper.eq(eqColumnQuery.getColumn(), eqColumnQuery.getOtherEqColumnValue());
                }
            }
        }
        if (null != sortColumns) {
            // Sorts the caller's list in place, so it must be mutable. The sort is stable, so
            // entries with equal priority keep their given order.
            sortColumns.sort(Comparator.comparingInt(SortColumn::getOrder));
            for (SortColumn<T, F> sortColumn : sortColumns) {
                if (sortColumn.desc) {
                    if (sortColumn.isLam) {
                        queryWrapper.lambda().orderByDesc(sortColumn.lamSortColumn);
                    } else {
                        queryWrapper.orderByDesc(sortColumn.sortColumn);
                    }
                } else {
                    if (sortColumn.isLam) {
                        queryWrapper.lambda().orderByAsc(sortColumn.lamSortColumn);
                    } else {
                        queryWrapper.orderByAsc(sortColumn.sortColumn);
                    }
                }
            }
        }

        // Wrapping the chunks in one AND group keeps their ORs from escaping, so the result is
        // "filters AND (IN OR IN …)".
        queryWrapper
                .and(q -> {
                    for (int i = 0; i < ids.size(); i++) {
                        // `or()` joins each chunk to the next and is left off the last one so no
                        // dangling OR is emitted.
                        if (i < ids.size() - 1) {
                            q.lambda()
                                    .in(inField, ids.get(i))
                                    .or();
                        } else {
                            q.lambda()
                                    .in(inField, ids.get(i));
                        }
                    }
                });

        return serviceApply.apply(queryWrapper);
    }

    public static <O, T, C, E, F> Map<C, List<T>>
    batchQueryByColumnListToMap(List<O> originList,
                                Function<O, C> listColumnApply,
                                // 标准字段
                                SFunction<T, C> inField,
                                Function<QueryWrapper<T>, List<T>> serviceApply,
                                // 其他对应相等判断
                                List<OtherEqColumnQuery<T, E>> otherEqColumnQueries,
                                // 其他字段排序优先级
                                List<SortColumn<T, F>> sortColumns) {

        List<T> result =
                batchQueryByColumnList(originList, listColumnApply, inField, serviceApply, otherEqColumnQueries, sortColumns);

        // Keys are only values present in the returned rows, so source values with no match are
        // absent; a row whose column is null makes `groupingBy` throw.
        return result.stream()
                .collect(Collectors.groupingBy(inField));

    }

}
