/*
 * Seeds four users and four permission rules under one account and logs in as databoss. It then
 * checks three things: the rules PermitConfigDao returns for business type order, the list it
 * caches in Redis under KEY, and the rows a @DataPermission mapper on purchase_group returns.
 * Setup calls clean() first so that rows left by an earlier failed run cannot clash on ids.
 * clean() also deletes the cache key and drops the document table, which only the mapper tests
 * create.
 */
package com.selbelor.modules.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.annotation.DataPermission;
import com.selbelor.modules.service.PermitConfigDao;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A user's permission rules from the permission tables (subordinates walked, purchase groups, cached in
 * Redis), and the SQL condition MyDataPermissionHandler adds to a @DataPermission mapper.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PermitConfigDaoImplTest {

    /**
     * Row type of the document table; only id and purchaseGroup are read by the tests.
     */
    @TableName("els_data_doc")
    public static class Doc {
        public String id;
        public String purchaseGroup;
    }

    /**
     * Selects through this mapper are limited by the user's order rules on the purchase_group
     * column.
     */
    @DataPermission(fieldName = "purchase_group", businessType = "order")
    public interface DocMapper extends BaseMapper<Doc> {
    }

    private static final String ACCOUNT = "datap1";
    /**
     * Cache key made from the account and the sub account, datap1 and databoss.
     */
    private static final String KEY = "sys:permissionData:datap1_databoss";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private DataSource dataSource;
    @Autowired
    private SqlSessionTemplate sessions;
    @Autowired
    private PermitConfigDao permitConfigDao;
    @Autowired
    private RedisUtil redisUtil;

    @BeforeEach
    void rows() {
        // Makes sure the permission tables exist before rows are inserted.
        DataLayer.schema(dataSource);
        clean();
        // the boss, a subordinate and the subordinate's subordinate; superiors are named "subAccount_realname"
        jdbc.update("insert into els_permit_user (id, els_account, sub_account, realname, purchase_group, super_manager)"
                + " values ('datapu1', ?, 'databoss', 'Bo', 'PG-B', null), ('datapu2', ?, 'datamid', 'Mo', 'PG-M', 'databoss_Bo'),"
                + " ('datapu3', ?, 'datalow', 'Lo', 'PG-L', 'datamid_Mo'), ('datapu4', ?, 'dataelse', 'Eo', 'PG-E', 'dataother_X')",
                ACCOUNT, ACCOUNT, ACCOUNT, ACCOUNT);
        // databoss has an order rule on createBy and an all-types rule on company C1, plus a
        // contract rule on C2 that an order query must skip. datalow has an order rule on
        // purchaseGroup with two values.
        jdbc.update("insert into els_permission_data (id, els_account, sub_account, user_id, business_type, permission_field,"
                + " permission_value, is_deleted) values ('datapd1', ?, 'databoss', 'datapu1', 'order', 'createBy', 'databoss', 0),"
                + " ('datapd2', ?, 'databoss', 'datapu1', 'all', 'company', 'C1', 0),"
                + " ('datapd3', ?, 'databoss', 'datapu1', 'contract', 'company', 'C2', 0),"
                + " ('datapd4', ?, 'datalow', 'datapu3', 'order', 'purchaseGroup', 'PG-X,PG-Z', 0)", ACCOUNT, ACCOUNT, ACCOUNT, ACCOUNT);
        // databoss is the logged-in user that the mapper tests filter for.
        LoginUserContext.setUser(DataLayer.user("datapu1", ACCOUNT, "databoss", "Bo"));
    }

    @AfterEach
    void clean() {
        LoginUserContext.clear();
        redisUtil.del(KEY);
        jdbc.update("delete from els_permit_user where els_account = ?", ACCOUNT);
        jdbc.update("delete from els_permission_data where els_account = ?", ACCOUNT);
        jdbc.execute("drop table if exists els_data_doc");
    }

    @Test
    void rulesOfTheUserAndTheSubordinates() {
        // Expected: databoss's order and all rules, datalow's rule, and one purchaseGroup entry
        // for each user in the chain (PG-B, PG-M, PG-L). dataelse reports to another superior and
        // is left out, as is the contract rule.
        List<PermissionDataDTO> rules = permitConfigDao.getPermissionDataList(ACCOUNT, "databoss", "order");
        assertThat(rules).extracting(PermissionDataDTO::getPermissionField, PermissionDataDTO::getPermissionValue)
                .contains(tuple("createBy", "databoss"), tuple("company", "C1"), tuple("purchaseGroup", "PG-X,PG-Z"),
                        tuple("purchaseGroup", "PG-B"), tuple("purchaseGroup", "PG-M"), tuple("purchaseGroup", "PG-L"))
                .doesNotContain(tuple("company", "C2"), tuple("purchaseGroup", "PG-E"));
        // After the call, a 3-element list is cached under KEY.
        assertThat((List<?>) redisUtil.get(KEY)).hasSize(3);
    }

    @Test
    void aLoopInTheUserLinksEnds() {
        // databoss now reports to datalow, closing the loop databoss -> datamid -> datalow ->
        // databoss. The call must still return and include all three groups.
        jdbc.update("update els_permit_user set super_manager = 'datalow_Lo' where id = 'datapu1'");
        assertThat(permitConfigDao.getPermissionDataList(ACCOUNT, "databoss", "order"))
                .extracting(PermissionDataDTO::getPermissionValue).contains("PG-B", "PG-M", "PG-L");
    }

    @Test
    void dataPermissionMapperGetsTheCondition() {
        jdbc.execute("create table els_data_doc (id varchar(32) primary key, purchase_group varchar(32))");
        // Of the five documents, only d2 (PG-E) falls outside the allowed groups PG-B, PG-M, PG-X
        // and PG-Z.
        jdbc.update("insert into els_data_doc values ('d1', 'PG-M'), ('d2', 'PG-E'), ('d3', 'PG-X'), ('d4', 'PG-B'), ('d5', 'PG-Z')");
        DocMapper mapper = DataLayer.mapper(sessions, DocMapper.class);
        assertThat(ids(mapper.selectList(null))).containsExactly("d1", "d3", "d4", "d5");
        // The added condition stays outside the wrapper's OR: asking for d2 or d3 still yields
        // only d3, so the OR cannot bypass the rule.
        assertThat(ids(mapper.selectList(new QueryWrapper<Doc>().eq("id", "d2").or().eq("id", "d3")))).containsExactly("d3");
    }

    @Test
    void userWithoutRulesOnTheFieldSeesNoRows() {
        jdbc.execute("create table els_data_doc (id varchar(32) primary key, purchase_group varchar(32))");
        jdbc.update("insert into els_data_doc values ('d1', 'PG-M'), ('d2', 'PG-E')");
        // datanone has no rules, so the select is empty rather than unfiltered.
        LoginUserContext.setUser(DataLayer.user("datapu9", ACCOUNT, "datanone", "No"));
        assertThat(DataLayer.mapper(sessions, DocMapper.class).selectList(null)).isEmpty();
    }

    /**
     * Sorted so that the assertions do not depend on row order.
     */
    private static List<String> ids(List<Doc> docs) {
        return docs.stream().map(d -> d.id).sorted().collect(Collectors.toList());
    }
}
