/*
 * Checks the two data-permission aspects by calling PermissionOrderService. The view mark fills
 * the rule, flag and business-type holders. The operation mark throws ELSBootException for a row
 * outside the tenant or outside the rules. Each test starts from seed, which rebuilds the order
 * table and the sub-account tree, logs in user 1001 and binds a request that carries a signed
 * token; clean undoes all of it. rule adds permission rows. The companySet flags passed to login
 * switch each aspect on or off.
 */
package com.selbelor.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.aspect.mapper.PermissionOrderMapper.PermissionOrder;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.shiro.contants.DefContants;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Data-view and data-operation permission, with the account stand-in's rules. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PermissionAspectsTest {

    /**
     * The tenant of the logged-in user and of orders o1 and o2; o3 belongs to tenant 880099.
     */
    private static final String TENANT = "880015";

    @Autowired
    private PermissionOrderService service;
    @Autowired
    private DataSource dataSource;

    /**
     * Assigned in seed before clean runs there, because clean issues its drop and deletes through
     * it.
     */
    private JdbcTemplate jdbc;

    @BeforeEach
    void seed() {
        jdbc = new JdbcTemplate(dataSource);
        // Clearing first removes table rows and held values that an earlier run stopping midway
        // could have left behind.
        clean();
        jdbc.execute("create table if not exists method_perm_order (id varchar(32) primary key, els_account varchar(32), create_by varchar(64),"
                + " create_by_id varchar(32), create_time datetime, update_by varchar(64), update_by_id varchar(32), update_time datetime,"
                + " is_deleted int default 0, purchase_org varchar(32))");
        // Creators: o1 was made by 1002, o2 by 2001 and o3 by 1001, but o3 sits under another
        // tenant.
        jdbc.update("insert into method_perm_order (id, els_account, create_by, purchase_org) values ('method-o1', ?, '1002', 'P1'),"
                + " ('method-o2', ?, '2001', 'P2'), ('method-o3', '880099', '1001', 'P1')", TENANT, TENANT);
        // leader_sub_account builds the tree: 1002 answers to 1001, while 2001 answers to nobody.
        // So with no rules, user 1001 covers creators 1001 and 1002.
        jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, realname, leader_sub_account) values"
                + " ('method-u1', ?, '1001', 'Lead', null), ('method-u2', ?, '1002', 'Member', '1001'), ('method-u3', ?, '2001', 'Other', null)",
                TENANT, TENANT, TENANT);
        TenantContext.setTenant(TENANT);
        login("1", "1");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The token's subject joins tenant and sub-account as TENANT + "_1001", signed with
        // "secret", under the header named by DefContants.X_ACCESS_TOKEN.
        request.addHeader(DefContants.X_ACCESS_TOKEN, JwtUtil.sign(TENANT + "_1001", "secret"));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    /**
     * The tests pass "1" or "0" for dataPermissionShow and dataPermissionOpt, which turns the view
     * aspect and the operation aspect on or off. permissionScope lists methodOrder, the business
     * type used by both service marks.
     */
    private static void login(String dataPermissionShow, String dataPermissionOpt) {
        LoginUser user = new LoginUser();
        user.setId("method-u1");
        user.setElsAccount(TENANT);
        user.setSubAccount("1001");
        JSONObject companySet = new JSONObject();
        companySet.put("dataPermissionShow", dataPermissionShow);
        companySet.put("dataPermissionOpt", dataPermissionOpt);
        companySet.put("permissionScope", "methodOrder,other");
        user.setCompanySet(companySet);
        LoginUserContext.setUser(user);
    }

    /**
     * Every rule belongs to user method-u1 and business type methodOrder. operation and
     * autoRelation are "1" or "0" strings, and the value may be null.
     */
    private void rule(String id, String field, String value, String operation, String autoRelation) {
        jdbc.update("insert into stub_acc_permission_data (id, user_id, business_type, permission_field, permission_value, operation, auto_relation)"
                + " values (?, 'method-u1', 'methodOrder', ?, ?, ?, ?)", id, field, value, operation, autoRelation);
    }

    /**
     * Also called from seed; the if-exists drop and the where-bound deletes do nothing when there
     * is nothing to remove.
     */
    @AfterEach
    void clean() {
        jdbc.execute("drop table if exists method_perm_order");
        jdbc.update("delete from stub_acc_permission_data where user_id like 'method-%'");
        jdbc.update("delete from stub_acc_sub_account_org where els_account = ?", TENANT);
        jdbc.update("delete from stub_acc_sub_account where els_account = ?", TENANT);
        // These holders keep their values between calls, so each is emptied; otherwise the next
        // test would read this one's rules and flags.
        PermissionDataUtil.clear();
        PermissionFlagUtil.clear();
        BusinessTypeUtil.clear();
        AdminFlagUtil.clear();
        TenantContext.clear();
        LoginUserContext.clear();
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * Renders each rule as field=value. It expects getData to hold a list, so it is only called
     * after a view call with the show flag on.
     */
    private static List<String> viewRules() {
        return PermissionDataUtil.getData().stream().map(d -> d.getPermissionField() + "=" + d.getPermissionValue()).collect(Collectors.toList());
    }

    /**
     * Runs three view cases in sequence on one seeded state: no rules kept, kept rules, and the
     * show flag off.
     */
    @Test
    void dataViewBuildsRulesForCompaniesThatShowDataPermission() {
        // no rules kept: the user and the subordinates' creations
        assertThat(service.listOrders()).isEqualTo("listed");
        // With no rules kept, the only rule is createBy over the user and the subordinates: 1001
        // and 1002, but not 2001.
        assertThat(viewRules()).containsExactly("createBy=1001,1002");
        assertThat(PermissionFlagUtil.getPermissionFlag()).isEqualTo("1");
        assertThat(BusinessTypeUtil.getBusinessType()).isEqualTo("methodOrder");

        // kept rules, the user's own org added where they relate automatically; an empty rule allows nothing
        rule("method-r1", "purchaseOrg", "P1", "1", "1");
        rule("method-r2", "company", null, "1", "0");
        // Org P9 of category purchaseOrg belongs to 1001. method-r1 relates automatically on field
        // purchaseOrg, so P9 is appended to P1. method-r2 has no value and no relation, so it
        // becomes not_permission.
        jdbc.update("insert into stub_acc_sub_account_org (id, els_account, sub_account, org_category_code, org_code) values ('method-g1', ?, '1001', 'purchaseOrg', 'P9')", TENANT);
        service.listOrders();
        assertThat(viewRules()).containsExactly("purchaseOrg=P1,P9", "company=not_permission");

        // a company that does not show data permission: none
        PermissionDataUtil.clear();
        PermissionFlagUtil.clear();
        BusinessTypeUtil.clear();
        login("0", "1");
        service.listOrders();
        assertThat(PermissionDataUtil.getData()).isNull();
        assertThat(PermissionFlagUtil.getPermissionFlag()).isNull();
        assertThat(BusinessTypeUtil.getBusinessType()).isNull();
    }

    /**
     * Checks operations in sequence on one state. o3 is rejected first with the fixed message,
     * before any rule applies, because its tenant differs. o1 passes because its creator 1002 is
     * under the user.
     */
    @Test
    void dataOperationChecksTenantAndRules() {
        // another tenant's row
        assertThatThrownBy(() -> service.delete("method-o3")).isInstanceOf(ELSBootException.class).hasMessage("非法请求！");
        // no rules kept: rows of the user and the subordinates
        assertThat(service.delete("method-o1")).isEqualTo("deleted method-o1");
        // 2001 is neither the user nor under the user, so the message names the failing field and
        // value as createBy_2001.
        assertThatThrownBy(() -> service.delete("method-o2")).isInstanceOf(ELSBootException.class).hasMessageContaining("createBy_2001");
        // the edited values are checked as well as the stored row
        PermissionOrder edited = service.getById("method-o1");
        edited.setCreateBy("2001");
        assertThatThrownBy(() -> service.edit(edited)).isInstanceOf(ELSBootException.class).hasMessageContaining("createBy_2001");

        // kept rules: a rule that forbids operations, lists, contains-lists and "all"
        rule("method-r1", "purchaseOrg", "P2", "0", "0");
        // Once a rule is kept, the creator check stops applying: o2 by 2001 passes below whenever
        // its purchaseOrg P2 is allowed. Operation "0" rejects it even on a matching value.
        assertThatThrownBy(() -> service.delete("method-o2")).isInstanceOf(ELSBootException.class).hasMessageContaining("purchaseOrg_P2");
        jdbc.update("update stub_acc_permission_data set operation = '1', permission_value = 'P3,P2' where id = 'method-r1'");
        assertThat(service.delete("method-o2")).isEqualTo("deleted method-o2");
        // 'X|P' lets P2 pass though no part equals P2. 'mall' rejects it although "all" sits
        // inside the word. 'P3,all' passes, so "all" counts only as a whole entry.
        jdbc.update("update stub_acc_permission_data set permission_value = 'X|P' where id = 'method-r1'");
        assertThat(service.delete("method-o2")).isEqualTo("deleted method-o2");
        jdbc.update("update stub_acc_permission_data set permission_value = 'mall' where id = 'method-r1'");
        assertThatThrownBy(() -> service.delete("method-o2")).isInstanceOf(ELSBootException.class).hasMessageContaining("purchaseOrg_P2");
        jdbc.update("update stub_acc_permission_data set permission_value = 'P3,all' where id = 'method-r1'");
        assertThat(service.delete("method-o2")).isEqualTo("deleted method-o2");

        // an administrator, or a company without data-operation permission, passes
        jdbc.update("update stub_acc_permission_data set permission_value = 'P3' where id = 'method-r1'");
        // The value is now P3 alone, which would reject o2. So the two passes below come from the
        // admin flag and then from dataPermissionOpt "0", not from the rule.
        AdminFlagUtil.setAdminFlag("1");
        assertThat(service.delete("method-o2")).isEqualTo("deleted method-o2");
        AdminFlagUtil.clear();
        login("1", "0");
        assertThat(service.delete("method-o2")).isEqualTo("deleted method-o2");
    }
}
