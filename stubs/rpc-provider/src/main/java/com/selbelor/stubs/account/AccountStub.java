package com.selbelor.stubs.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.modules.account.api.dto.ElsTenantDTO;
import com.selbelor.modules.account.api.dto.InterfaceAppDTO;
import com.selbelor.modules.account.api.dto.LoginUserDTO;
import com.selbelor.modules.account.api.dto.PermissionDTO;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.account.api.dto.PersonalSettingDTO;
import com.selbelor.modules.account.api.dto.SubAccountOrgDTO;
import com.selbelor.modules.account.api.dto.ThirdAccountDTO;
import com.selbelor.modules.account.api.dto.ThirdAuthDTO;
import com.selbelor.modules.account.api.service.AccountRpcService;
import com.selbelor.modules.enterprise.api.dto.ElsEnterpriseInfoDTO;
import com.selbelor.stubs.base.StubDb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the account module's AccountRpcService: answers from the stub_acc_* tables (tenants, sub-accounts with
 * their leaders, roles, permissions, data-permission rules, sensitive fields, orgs, settings, third-party auth).
 * Parameters are read as the program's callers pass them (see CoreInvokeAccountDubboServiceImpl).
 */
@DubboService
public class AccountStub implements AccountRpcService {

    private static final String ACCOUNT_COLUMNS = "id, els_account, sub_account, realname, password, salt, status, phone, email, work_no";

    @Autowired
    private StubDb db;

    @Override
    public List<ThirdAccountDTO> getThirdAccount(String accountId, String thirdType) {
        return db.list(ThirdAccountDTO.class, "select account_id, third_type, third_user_id from stub_acc_third_account"
                + " where account_id = :accountId and third_type = :type order by id", "accountId", accountId, "type", thirdType);
    }

    @Override
    public List<PersonalSettingDTO> getPersonalSetting(String elsAccount, String subAccount) {
        return db.list(PersonalSettingDTO.class, "select els_account, sub_account, setting_type, setting_value from stub_acc_personal_setting"
                + " where els_account = :els and sub_account = :sub order by id", "els", elsAccount, "sub", subAccount);
    }

    @Override
    public ElsSubAccountDTO getAccount(String elsAccount, String subAccount) {
        return db.one(ElsSubAccountDTO.class, "select " + ACCOUNT_COLUMNS + " from stub_acc_sub_account"
                + " where els_account = :els and sub_account = :sub and deleted = 0", "els", elsAccount, "sub", subAccount);
    }

    @Override
    public ElsSubAccountDTO getAccountById(String id) {
        return StubDb.first(getAccountById(List.of(id)));
    }

    @Override
    public List<ElsSubAccountDTO> getAccountById(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        return db.list(ElsSubAccountDTO.class, "select " + ACCOUNT_COLUMNS + " from stub_acc_sub_account where id in (:ids) and deleted = 0 order by id",
                "ids", ids);
    }

    @Override
    public List<ElsSubAccountDTO> getAccountByRoles(String elsAccount, List<String> roleCodes) {
        if (roleCodes == null || roleCodes.isEmpty()) {
            return new ArrayList<>();
        }
        return db.list(ElsSubAccountDTO.class, "select distinct a." + ACCOUNT_COLUMNS.replace(", ", ", a.") + " from stub_acc_sub_account a"
                + " join stub_acc_user_role r on r.els_account = a.els_account and r.sub_account = a.sub_account"
                + " where a.els_account = :els and r.role_code in (:roles) and a.deleted = 0 order by a.id",
                "els", elsAccount, "roles", roleCodes);
    }

    @Override
    public List<ElsSubAccountDTO> getAllByAccount(String elsAccount) {
        return db.list(ElsSubAccountDTO.class, "select " + ACCOUNT_COLUMNS + " from stub_acc_sub_account where els_account = :els and deleted = 0 order by id",
                "els", elsAccount);
    }

    /** account: the JWT account "elsAccount_subAccount" */
    @Override
    public LoginUserDTO getLoginUser(String account) {
        if (account == null || !account.contains("_")) {
            return null;
        }
        String elsAccount = account.substring(0, account.indexOf('_'));
        String subAccount = account.substring(account.indexOf('_') + 1);
        LoginUserDTO user = db.one(LoginUserDTO.class, "select " + ACCOUNT_COLUMNS + " from stub_acc_sub_account"
                + " where els_account = :els and sub_account = :sub and deleted = 0", "els", elsAccount, "sub", subAccount);
        if (user == null) {
            return null;
        }
        List<Map<String, Object>> tenant = db.rows("select name, company_set from stub_acc_tenant where els_account = :els", "els", elsAccount);
        if (!tenant.isEmpty()) {
            user.setEnterpriseName((String) tenant.get(0).get("name"));
            String companySet = (String) tenant.get(0).get("company_set");
            user.setCompanySet(companySet == null ? null : JSONObject.parseObject(companySet));
        }
        return user;
    }

    @Override
    public Set<String> getUserRolesSet(String elsAccount, String subAccount) {
        return new LinkedHashSet<>(db.list(String.class, "select role_code from stub_acc_user_role where els_account = :els and sub_account = :sub order by id",
                "els", elsAccount, "sub", subAccount));
    }

    @Override
    public Set<String> getUserPermissionsSet(String elsAccount, String subAccount) {
        return new LinkedHashSet<>(db.list(String.class, "select distinct p.perms from stub_acc_permission p"
                + " join stub_acc_role_permission rp on rp.permission_id = p.id"
                + " join stub_acc_user_role r on r.els_account = rp.els_account and r.role_code = rp.role_code"
                + " where r.els_account = :els and r.sub_account = :sub and p.perms is not null order by p.perms",
                "els", elsAccount, "sub", subAccount));
    }

    @Override
    public Set<String> getAllOptPermission() {
        return new LinkedHashSet<>(db.list(String.class, "select perms from stub_acc_permission where perms is not null order by perms"));
    }

    private static final String PERMISSION_DATA = "select d.id, a.els_account, a.sub_account, d.user_id, d.business_type, d.permission_field,"
            + " d.permission_value, d.operation, d.auto_relation from stub_acc_permission_data d join stub_acc_sub_account a on a.id = d.user_id";

    @Override
    public List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount, String businessType) {
        return db.list(PermissionDataDTO.class, PERMISSION_DATA + " where a.els_account = :els and a.sub_account = :sub and d.business_type = :type order by d.id",
                "els", elsAccount, "sub", subAccount, "type", businessType);
    }

    @Override
    public List<PermissionDataDTO> getPermissionDataList(String userId, String businessType) {
        return db.list(PermissionDataDTO.class, PERMISSION_DATA + " where d.user_id = :user and d.business_type = :type order by d.id",
                "user", userId, "type", businessType);
    }

    @Override
    public List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId, String businessType) {
        return db.list(PermissionSensitiveFieldDTO.class, "select business_type, field_code, replace_type from stub_acc_sensitive_field"
                + " where user_id = :user and business_type = :type order by id", "user", userId, "type", businessType);
    }

    @Override
    public List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId) {
        return db.list(PermissionSensitiveFieldDTO.class, "select business_type, field_code, replace_type from stub_acc_sensitive_field"
                + " where user_id = :user order by id", "user", userId);
    }

    @Override
    public List<ElsSubAccountDTO> getAccountList(String elsAccount, List<String> subAccounts) {
        if (subAccounts == null || subAccounts.isEmpty()) {
            return new ArrayList<>();
        }
        return db.list(ElsSubAccountDTO.class, "select " + ACCOUNT_COLUMNS + " from stub_acc_sub_account"
                + " where els_account = :els and sub_account in (:subs) and deleted = 0 order by id", "els", elsAccount, "subs", subAccounts);
    }

    @Override
    public ElsEnterpriseInfoDTO getByElsAccount(String commElsAccount) {
        return db.one(ElsEnterpriseInfoDTO.class, "select id, els_account, comm_els_account, name from stub_acc_tenant where comm_els_account = :comm",
                "comm", commElsAccount);
    }

    @Override
    public ThirdAuthDTO getThirdAuthByType(String commElsAccount, String platformType) {
        return db.one(ThirdAuthDTO.class, "select els_account, platform_type, app_url, app_key, app_secret from stub_acc_third_auth"
                + " where els_account = :els and platform_type = :type", "els", commElsAccount, "type", platformType);
    }

    /** the menus (menu_type 0) that the roles of the tenant hold, as a tree; names stay as stored whatever the language */
    @Override
    public JSONArray getMenuJsonArray(String elsAccount, String tenantId, Integer i18nLang) {
        List<Map<String, Object>> rows = db.rows("select distinct p.id, p.parent_id, p.name, p.perms, p.sort_no from stub_acc_permission p"
                + " join stub_acc_role_permission rp on rp.permission_id = p.id where rp.els_account = :els and p.menu_type = 0 order by p.sort_no, p.id",
                "els", elsAccount);
        Map<String, JSONObject> byId = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            JSONObject menu = new JSONObject(true);
            menu.put("id", row.get("id"));
            menu.put("name", row.get("name"));
            menu.put("perms", row.get("perms"));
            menu.put("children", new JSONArray());
            byId.put((String) row.get("id"), menu);
        }
        JSONArray roots = new JSONArray();
        for (Map<String, Object> row : rows) {
            JSONObject parent = byId.get((String) row.get("parent_id"));
            (parent == null ? roots : parent.getJSONArray("children")).add(byId.get((String) row.get("id")));
        }
        return roots;
    }

    @Override
    public List<ElsTenantDTO> getTenantList(List<String> elsAccounts) {
        if (elsAccounts == null || elsAccounts.isEmpty()) {
            return new ArrayList<>();
        }
        return db.list(ElsTenantDTO.class, "select id, els_account, name from stub_acc_tenant where els_account in (:els) order by els_account",
                "els", elsAccounts);
    }

    /** the leader's own sub-account and those of everyone under it, at any depth */
    @Override
    public List<String> getAccountListByLeader(String elsAccount, String leaderAccount) {
        List<String> result = new ArrayList<>();
        result.add(leaderAccount);
        for (int i = 0; i < result.size(); i++) {
            for (String sub : db.list(String.class, "select sub_account from stub_acc_sub_account where els_account = :els and leader_sub_account = :leader"
                    + " and deleted = 0 order by sub_account", "els", elsAccount, "leader", result.get(i))) {
                if (!result.contains(sub)) {
                    result.add(sub);
                }
            }
        }
        return result;
    }

    /** "elsAccount_subAccount" of every sub-account of the given tenants */
    @Override
    public List<String> queryAllSubAccount(List<String> elsAccounts) {
        if (elsAccounts == null || elsAccounts.isEmpty()) {
            return new ArrayList<>();
        }
        return db.list(String.class, "select concat(els_account, '_', sub_account) from stub_acc_sub_account where els_account in (:els) and deleted = 0"
                + " order by els_account, sub_account", "els", elsAccounts);
    }

    @Override
    public List<SubAccountOrgDTO> getSubAccountOrgList(String elsAccount) {
        return db.list(SubAccountOrgDTO.class, "select els_account, sub_account, org_category_code, org_code, org_name from stub_acc_sub_account_org"
                + " where els_account = :els order by id", "els", elsAccount);
    }

    @Override
    public InterfaceAppDTO getApp(String appKey, String elsAccount) {
        return db.one(InterfaceAppDTO.class, "select id, els_account, app_key, app_secret, app_name from stub_acc_interface_app"
                + " where app_key = :key and els_account = :els", "key", appKey, "els", elsAccount);
    }

    @Override
    public Boolean checkAppPermission(String appKey, String elsAccount, String interfaceCode) {
        Integer count = db.one(Integer.class, "select count(*) from stub_acc_interface_app_permission where app_key = :key and els_account = :els"
                + " and interface_code = :code", "key", appKey, "els", elsAccount, "code", interfaceCode);
        return count != null && count > 0;
    }

    /** the user's orgs: category (the data-permission field it fills) -> org codes, comma-joined */
    @Override
    public Map<String, String> getUserOrg(String userId) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map<String, Object> row : db.rows("select o.org_category_code, o.org_code from stub_acc_sub_account_org o"
                + " join stub_acc_sub_account a on a.els_account = o.els_account and a.sub_account = o.sub_account where a.id = :user order by o.id",
                "user", userId)) {
            result.merge((String) row.get("org_category_code"), (String) row.get("org_code"), (a, b) -> a + "," + b);
        }
        return result;
    }

    /** the permissions the user's roles hold in the tenant */
    @Override
    public List<PermissionDTO> getPermissionByAccount(String userId, String tenantId) {
        return db.list(PermissionDTO.class, "select distinct p.id, p.parent_id, p.name, p.perms from stub_acc_permission p"
                + " join stub_acc_role_permission rp on rp.permission_id = p.id"
                + " join stub_acc_user_role r on r.els_account = rp.els_account and r.role_code = rp.role_code"
                + " join stub_acc_sub_account a on a.els_account = r.els_account and a.sub_account = r.sub_account"
                + " where a.id = :user and a.els_account = :tenant order by p.id", "user", userId, "tenant", tenantId);
    }
}
