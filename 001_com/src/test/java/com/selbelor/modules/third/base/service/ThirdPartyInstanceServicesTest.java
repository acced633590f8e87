package com.selbelor.modules.third.base.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.entity.ThirdPartyInstanceXc;
import com.selbelor.modules.third.base.util.ThirdUtil;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.service.ThirdPartyInstanceXcAccountService;
import com.selbelor.modules.third.vo.QueryParam;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/** Job 43: the ThirdPartyInstance* services keep the tenant's rows (schema shipped in db/schema-third.sql); ThirdUtil's helpers. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThirdPartyInstanceServicesTest {

    static final String ACCOUNT = "713043";

    @Autowired
    private ThirdPartyInstanceService instances;

    @Autowired
    private ThirdPartyInstanceXcService xcOrders;

    @Autowired
    private ThirdPartyInstanceXcAccountService xcAccounts;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DataSource dataSource;

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @BeforeEach
    void schema() throws Exception {
        try (java.sql.Connection connection = dataSource.getConnection()) {
            ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/schema-third.sql"));
        }
        TenantContext.setTenant(ACCOUNT);
    }

    @AfterEach
    void clean() {
        for (String table : new String[] {"third_party_instance", "third_party_instance_xc", "third_party_instance_xc_account"}) {
            jdbc.update("delete from " + table + " where els_account = ?", ACCOUNT);
        }
        TenantContext.clear();
    }

    @Test
    void addsEditsDeletesAndFindsTheTenantsRows() {
        ThirdPartyInstance instance = new ThirdPartyInstance().setElsAccount(ACCOUNT).setThirdType("jdyxc").setNoticeState("0");
        instances.add(instance);
        instances.edit(new ThirdPartyInstance().setId(instance.getId()).setNoticeState("1"));
        assertThat(instances.getById(instance.getId()).getNoticeState()).isEqualTo("1");
        instances.deleteBatch(List.of(instance.getId()));
        assertThat(instances.getById(instance.getId())).isNull();

        ThirdPartyInstanceXc order = new ThirdPartyInstanceXc().setElsAccount(ACCOUNT).setOrderId("O-1").setOrderInfo("{\"n\":1}");
        xcOrders.add(order);
        xcOrders.edit(new ThirdPartyInstanceXc().setId(order.getId()).setOrderNumber("N-1"));
        assertThat(xcOrders.list(new QueryWrapper<ThirdPartyInstanceXc>().eq("els_account", ACCOUNT)))
                .singleElement().satisfies(o -> assertThat(o.getOrderNumber() + o.getOrderInfo()).isEqualTo("N-1{\"n\":1}"));
        xcOrders.delete(order.getId());
        assertThat(xcOrders.getById(order.getId())).isNull();

        assertThat(xcAccounts.findByElsAccount()).isNull();
        ThirdPartyInstanceXcAccount account = new ThirdPartyInstanceXcAccount().setElsAccount(ACCOUNT).setClientId("c-1").setStatus("1");
        xcAccounts.add(account);
        xcAccounts.edit(new ThirdPartyInstanceXcAccount().setId(account.getId()).setDomain("http://127.0.0.1"));
        assertThat(xcAccounts.findByElsAccount().getDomain()).isEqualTo("http://127.0.0.1");
        assertThatThrownBy(() -> xcAccounts.edit(new ThirdPartyInstanceXcAccount().setId("gone").setStatus("0")))
                .hasMessageContaining("当前数据已失效");
        xcAccounts.delete(account.getId());
        assertThat(xcAccounts.findByElsAccount()).isNull();
    }

    @Test
    void helpersFillDefaultsMergeAndCheckNulls() {
        Map<String, Object> defaults = Map.of("currency", "CNY", "taxRate", "13");
        Map<String, Object> data = new HashMap<>(Map.of("currency", " ", "name", "x"));
        data.put("taxRate", null);
        assertThat(ThirdUtil.buildDefaultValue(defaults, data)).containsEntry("currency", "CNY").containsEntry("taxRate", "13").containsEntry("name", "x");
        Map<String, Object> kept = new HashMap<>(Map.of("currency", "USD"));
        assertThat(ThirdUtil.buildDefaultValue(defaults, List.of(kept)).get(0)).containsEntry("currency", "USD").containsEntry("taxRate", "13");

        ThirdPartyInstance target = new ThirdPartyInstance().setThirdType("").setNoticeState("keep");
        ThirdUtil.mergeField(new ThirdPartyInstance().setId("i-1").setThirdType("dingtalk").setNoticeState("lost"), target);
        assertThat(target.getId() + target.getThirdType() + target.getNoticeState()).isEqualTo("i-1dingtalkkeep");
        QueryParam query = new QueryParam();
        assertThat(ThirdUtil.checkObjectNullability(query)).isFalse();
        query.setLimit(5);
        assertThat(ThirdUtil.checkObjectNullability(query)).isTrue();
    }
}
