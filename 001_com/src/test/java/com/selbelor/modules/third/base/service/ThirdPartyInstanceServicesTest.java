/*
 * Checks ThirdPartyInstanceXcAccountService against the real schema. TenantContext is set to
 * account 713043 before each test and cleared after it, together with that account's rows. The
 * first test takes one account through add, edit, a failed edit and delete, looking it up each
 * time by the current tenant. The second test calls ThirdUtil's static helpers directly and needs
 * no tenant.
 */
package com.selbelor.modules.third.base.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.util.ThirdUtil;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.service.ThirdPartyInstanceXcAccountService;
import com.selbelor.modules.third.vo.QueryParam;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The tenant's Xc account is found by the current tenant, a stale edit is refused (schema in db/schema-third.sql); ThirdUtil's helpers. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThirdPartyInstanceServicesTest {

    /**
     * Used both as the tenant and as the stored row's els_account, so findByElsAccount, which
     * takes no argument, finds that row.
     */
    static final String ACCOUNT = "713043";

    @Autowired
    private ThirdPartyInstanceXcAccountService xcAccounts;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DataSource dataSource;

    @BeforeEach
    void schema() throws Exception {
        // Creates the tables before each test.
        DataLayer.schema(dataSource);
        TenantContext.setTenant(ACCOUNT);
    }

    @AfterEach
    void clean() {
        jdbc.update("delete from third_party_instance_xc_account where els_account = ?", ACCOUNT);
        TenantContext.clear();
    }

    @Test
    void addsEditsDeletesAndFindsTheTenantsRows() {
        // Nothing is stored for the tenant yet, and the lookup returns null.
        assertThat(xcAccounts.findByElsAccount()).isNull();
        ThirdPartyInstanceXcAccount account = new ThirdPartyInstanceXcAccount().setElsAccount(ACCOUNT).setClientId("c-1").setStatus("1");
        // add fills in the id, which getId then passes to the edit and the delete.
        xcAccounts.add(account);
        // A partial edit that carries only the id and the domain; the new domain then shows up in
        // the tenant lookup.
        xcAccounts.edit(new ThirdPartyInstanceXcAccount().setId(account.getId()).setDomain("http://127.0.0.1"));
        assertThat(xcAccounts.findByElsAccount().getDomain()).isEqualTo("http://127.0.0.1");
        // An id with no stored row is refused with the stale-data message.
        assertThatThrownBy(() -> xcAccounts.edit(new ThirdPartyInstanceXcAccount().setId("gone").setStatus("0")))
                .hasMessageContaining("当前数据已失效");
        // After the delete, the tenant lookup is null again.
        xcAccounts.delete(account.getId());
        assertThat(xcAccounts.findByElsAccount()).isNull();
    }

    @Test
    void helpersFillDefaultsMergeAndCheckNulls() {
        Map<String, Object> defaults = Map.of("currency", "CNY", "taxRate", "13");
        Map<String, Object> data = new HashMap<>(Map.of("currency", " ", "name", "x"));
        data.put("taxRate", null);
        // A blank currency " " and a null taxRate both count as missing and take the defaults CNY
        // and 13; name has no default and stays x.
        assertThat(ThirdUtil.buildDefaultValue(defaults, data)).containsEntry("currency", "CNY").containsEntry("taxRate", "13").containsEntry("name", "x");
        Map<String, Object> kept = new HashMap<>(Map.of("currency", "USD"));
        // The list form fills each map: the existing USD is kept and the missing taxRate 13 is
        // added.
        assertThat(ThirdUtil.buildDefaultValue(defaults, List.of(kept)).get(0)).containsEntry("currency", "USD").containsEntry("taxRate", "13");
        Map<String, Object> numbers = new HashMap<>(Map.of("taxRate", 9));
        // A non-string value such as 9 is kept rather than treated as blank.
        assertThat(ThirdUtil.buildDefaultValue(defaults, numbers)).containsEntry("taxRate", 9).containsEntry("currency", "CNY");

        ThirdPartyInstance target = new ThirdPartyInstance().setThirdType("").setNoticeState("keep");
        // mergeField fills the target's empty thirdType and null id from the source, but keeps its
        // non-empty noticeState. The result therefore reads i-1, dingtalk, keep.
        ThirdUtil.mergeField(new ThirdPartyInstance().setId("i-1").setThirdType("dingtalk").setNoticeState("lost"), target);
        assertThat(target.getId() + target.getThirdType() + target.getNoticeState()).isEqualTo("i-1dingtalkkeep");
        QueryParam query = new QueryParam();
        // A fresh QueryParam counts as having no values (false); after limit is set to 5 it
        // becomes true.
        assertThat(ThirdUtil.checkObjectNullability(query)).isFalse();
        query.setLimit(5);
        assertThat(ThirdUtil.checkObjectNullability(query)).isTrue();
        // static fields (serialVersionUID) are not values of the entity
        assertThat(ThirdUtil.checkObjectNullability(new ConnectorFieldMappingDTO())).isFalse();
    }
}
