/*
 * Maps the util_test_row table to a row class with a BaseMapper, so the query helper tests can run
 * real wrappers through MyBatis-Plus.
 */
package com.selbelor.common.util.mapper;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/** A business module's mapper, for the query helpers' tests (table util_test_row, made by the tests). */
public interface UtilRowMapper extends BaseMapper<UtilRowMapper.UtilRow> {

    /**
     * Each property matches a column of util_test_row by name; the table itself is created and
     * filled by the test.
     */
    @TableName("util_test_row")
    class UtilRow {
        private Long id;
        private String code;
        private String grp;
        private Integer qty;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getGrp() { return grp; }
        public void setGrp(String grp) { this.grp = grp; }
        public Integer getQty() { return qty; }
        public void setQty(Integer qty) { this.qty = qty; }
    }
}
