/*
 * Integration tests of CommonService table dictionaries and its duplicate check, run against a
 * table created before and dropped after each test. The rows give tenant datac1 the pair A/Apple,
 * the base account 100000 B/Banana and datac2 B/Bean, so a tenant without a match falls back to
 * the base account's row. Results are cached in Redis under sys:cache:dict keys, which AfterEach
 * deletes for the datac tenants. Input carrying SQL syntax in the filter or table name throws
 * ELSBootException.
 */
package com.selbelor.common.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.service.CommonService;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Table dictionaries of the tenant with the base account (100000) as fallback, cached in Redis; the duplicate
 * check; SQL-injection input refused.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CommonServiceImplTest {

    private static final String TABLE = "purchase_data_dict";

    @Autowired
    private CommonService commonService;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private StringRedisTemplate redisTemplate;

    @BeforeEach
    void rows() {
        jdbc.execute("create table if not exists " + TABLE + " (id varchar(32) primary key, els_account varchar(32),"
                + " code varchar(32), name varchar(64), is_deleted int default 0)");
        jdbc.update("insert into " + TABLE + " (id, els_account, code, name) values"
                + " ('datad-1', 'datac1', 'A', 'Apple'), ('datad-2', '100000', 'B', 'Banana'), ('datad-3', 'datac2', 'B', 'Bean')");
    }

    @AfterEach
    void clean() {
        TenantContext.clear();
        jdbc.execute("drop table if exists " + TABLE);
        // The pattern catches every cache entry of the test tenants; left in place, those entries
        // would answer the next test instead of its newly created table.
        redisTemplate.delete(redisTemplate.keys("sys:cache:dict*datac*"));
    }

    @Test
    void dictionaryOfTheTenantOrTheBaseAccount() {
        TenantContext.setTenant("datac1");
        // Without a filter only the tenant's own row is listed, not the base account's.
        assertThat(commonService.queryTableDictListByFilterSql("datac1", TABLE, "name", "code", null))
                .extracting(DictDTO::getValue, DictDTO::getText).containsExactly(org.assertj.core.groups.Tuple.tuple("A", "Apple"));
        // The text comes back as the value and the text joined by an underscore.
        assertThat(commonService.queryTableDictTextByFilterSql("datac1", "A", TABLE, "name", "code", "code = 'A'"))
                .isEqualTo("A_Apple");
        // no row of the tenant: the base account's
        TenantContext.setTenant("datac3");
        // datac3 has no row, so the base account's Banana is returned.
        assertThat(commonService.queryTableDictListByFilterSql("datac3", TABLE, "name", "code", "code = 'B'"))
                .extracting(DictDTO::getText).containsExactly("Banana");

        // cached: a changed row is not read again
        jdbc.update("update " + TABLE + " set name = 'Avocado' where id = 'datad-1'");
        TenantContext.setTenant("datac1");
        // The row now holds Avocado, yet the cached Apple comes back.
        assertThat(commonService.queryTableDictListByFilterSql("datac1", TABLE, "name", "code", null))
                .extracting(DictDTO::getText).containsExactly("Apple");
        // A null filter appears as "null" in the cache key.
        assertThat(redisUtil.get("sys:cache:dict:datac1:" + TABLE + ":name:code:null")).isNotNull();
    }

    @Test
    void valueByCodeRestoresTheCallersTenant() {
        TenantContext.setTenant("datac1");
        // The last argument picks the account: datac2 has its own Bean, while datac3 falls back to
        // Banana.
        assertThat(commonService.queryTableDictItemsByValue(TABLE, "code", "name", "code = 'B'", "B", "datac2")).isEqualTo("Bean");
        assertThat(commonService.queryTableDictItemsByValue(TABLE, "code", "name", "code = 'B'", "B", "datac3")).isEqualTo("Banana");
        // the value picks the row (and its own cache entry)
        assertThat(commonService.queryTableDictItemsByValue(TABLE, "code", "name", null, "A", "datac1")).isEqualTo("Apple");
        // datac1 has no B, so value B falls back to the base account's Banana.
        assertThat(commonService.queryTableDictItemsByValue(TABLE, "code", "name", null, "B", "datac1")).isEqualTo("Banana");
        // The calls made for other accounts leave the caller's tenant datac1 in place.
        assertThat(TenantContext.getTenant()).isEqualTo("datac1");
        assertThat(commonService.queryTableDictTextByFilterSqlForExcel(TABLE, "name", "code = 'A'", "datac1")).isEqualTo("Apple");
    }

    @Test
    void duplicateCheck() {
        TenantContext.setTenant("datac1");
        // True when a row of the tenant holds the value and is not the given id; A exists for
        // datac1, while B exists only under other accounts.
        assertThat(commonService.checkExist(null, TABLE, "code", "A")).isTrue();
        assertThat(commonService.checkExist(null, TABLE, "code", "B")).isFalse();
        // Passing the id of the row that holds A excludes that row, so no duplicate is found.
        assertThat(commonService.checkExist("datad-1", TABLE, "code", "A")).isFalse();
        // With two columns the value is matched against their concatenation, A plus Apple.
        assertThat(commonService.checkExist("datad-9", TABLE, "code,name", "AApple")).isTrue();
        jdbc.update("update " + TABLE + " set is_deleted = 1 where id = 'datad-1'");
        // Rows with is_deleted 1 no longer count.
        assertThat(commonService.checkExist(null, TABLE, "code", "A")).isFalse();
    }

    @Test
    void injectionIsRefused() {
        TenantContext.setTenant("datac1");
        // A statement separator in the filter, a union in the table name and a trailing comment
        // marker each make the call throw.
        assertThatThrownBy(() -> commonService.queryTableDictListByFilterSql("datac1", TABLE, "name", "code", "1 = 1; drop table x"))
                .isInstanceOf(ELSBootException.class);
        assertThatThrownBy(() -> commonService.queryTableDictItemsByValue(TABLE + " union select 1", "name", "name", null, null, "datac1"))
                .isInstanceOf(ELSBootException.class);
        assertThatThrownBy(() -> commonService.checkExist(null, TABLE + "--", "code", "A")).isInstanceOf(ELSBootException.class);
    }
}
