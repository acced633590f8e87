/*
 * Spring service that implements InvokeAccountRpcService by forwarding each call unchanged to
 * remote Dubbo services, with no caching, conversion or checks of its own. Account, permission,
 * menu, tenant, enterprise and app lookups go to the account service reference. Only the
 * third-party login configuration lookup goes to the separate auth-config reference. Results,
 * including nulls and remote exceptions, reach the caller as the remote side produces them, and
 * the caller's user and tenant travel with each request through the consumer filter attachments.
 */
package com.selbelor.rpc.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.modules.account.api.dto.ElsTenantDTO;
import com.selbelor.modules.account.api.dto.InterfaceAppDTO;
import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;
import com.selbelor.modules.account.api.dto.LoginUserDTO;
import com.selbelor.modules.account.api.dto.PermissionDTO;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.account.api.dto.PersonalSettingDTO;
import com.selbelor.modules.account.api.dto.SubAccountOrgDTO;
import com.selbelor.modules.account.api.dto.ThirdAccountDTO;
import com.selbelor.modules.account.api.dto.ThirdAuthDTO;
import com.selbelor.modules.account.api.service.AccountRpcService;
import com.selbelor.modules.account.api.service.JustAuthConfigRpcService;
import com.selbelor.modules.enterprise.api.dto.ElsEnterpriseInfoDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The explicit bean name lets injection points select this implementation with a qualifier of that
 * name.
 */
@Service("coreInvokeAccountServiceImpl")
public class CoreInvokeAccountDubboServiceImpl implements InvokeAccountRpcService {

    /**
     * Proxy to the remote account service, used by every method here except getOneConfig.
     */
    @DubboReference
    @Lazy
    private AccountRpcService accountDubboService;

    /**
     * Proxy used only by getOneConfig.
     */
    @DubboReference
    @Lazy
    private JustAuthConfigRpcService justAuthConfigDubboService;

    /**
     * 根据account_id查询第三方账号
     *
     * @param accountId
     * @param thirdType
     * @return
     */
    @Override
    public List<ThirdAccountDTO> getThirdAccount(String accountId, String thirdType) {
        // Each delegate below is a Dubbo consumer call, so ConsumerTraceFilter attaches the
        // current login user and tenant to the request.
        return accountDubboService.getThirdAccount(accountId, thirdType);
    }

    /**
     * 查询用户个人设置
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public List<PersonalSettingDTO> getPersonalSetting(String elsAccount, String subAccount) {
        return accountDubboService.getPersonalSetting(elsAccount, subAccount);
    }

    /**
     * 通过账号、主子账号查询账号信息
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public ElsSubAccountDTO getAccount(String elsAccount, String subAccount) {
        return accountDubboService.getAccount(elsAccount, subAccount);
    }

    /**
     * Single-id lookup; the List overload further down fetches many records in one remote call.
     */
    @Override
    public ElsSubAccountDTO getAccountById(String id) {
        return accountDubboService.getAccountById(id);
    }

    /**
     * 查询LoginUser
     *
     * @param account
     * @return
     */
    @Override
    public LoginUserDTO getLoginUser(String account) {
        return accountDubboService.getLoginUser(account);
    }

    /**
     * 查询用户角色
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public Set<String> getUserRolesSet(String elsAccount, String subAccount) {
        return accountDubboService.getUserRolesSet(elsAccount, subAccount);
    }

    /**
     * 查询用户页面权限
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public Set<String> getUserPermissionsSet(String elsAccount, String subAccount) {
        return accountDubboService.getUserPermissionsSet(elsAccount, subAccount);
    }

    /**
     * 查询所有页面权限
     *
     * @return
     */
    @Override
    public Set<String> getAllOptPermission() {
        // Unlike the per-user set methods above, this takes no account arguments.
        return accountDubboService.getAllOptPermission();
    }

    /**
     * 查询用户数据权限
     *
     * @param elsAccount
     * @param subAccount
     * @param businessType
     * @return
     */
    @Override
    public List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount, String businessType) {
        // Three-argument variant keyed by tenant and sub-account; the two-argument overload keys
        // by user id instead.
        return accountDubboService.getPermissionDataList(elsAccount, subAccount, businessType);
    }

    /**
     * 查询用户账号列表
     *
     * @param elsAccount
     * @param subAccounts
     * @return
     */
    @Override
    public List<ElsSubAccountDTO> getAccountList(String elsAccount, List<String> subAccounts) {
        return accountDubboService.getAccountList(elsAccount, subAccounts);
    }

    @Override
    public List<ElsSubAccountDTO> getAccountById(List<String> ids) {
        // Batch form of getAccountById that passes the id list straight through, so an empty or
        // null list is handled remotely.
        return accountDubboService.getAccountById(ids);
    }

    @Override
    public List<ElsSubAccountDTO> getAccountByRoles(String elsAccount, List<String> roleCodes) {
        return accountDubboService.getAccountByRoles(elsAccount, roleCodes);
    }

    /**
     * 按用户id查询数据权限（调用方传 userId、businessType）
     */
    @Override
    public List<PermissionDataDTO> getPermissionDataList(String userId, String businessType) {
        return accountDubboService.getPermissionDataList(userId, businessType);
    }

    /**
     * 按用户id查询敏感字段（调用方传 userId、businessType）
     */
    @Override
    public List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId, String businessType) {
        return accountDubboService.getPermissionSensitiveFieldList(userId, businessType);
    }

    @Override
    public List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId) {
        // Overload without businessType; which fields it covers is decided by the remote service.
        return accountDubboService.getPermissionSensitiveFieldList(userId);
    }

    @Override
    public ElsEnterpriseInfoDTO getByElsAccount(String commElsAccount) {
        return accountDubboService.getByElsAccount(commElsAccount);
    }

    @Override
    public ThirdAuthDTO getThirdAuthByType(String commElsAccount, String platformType) {
        return accountDubboService.getThirdAuthByType(commElsAccount, platformType);
    }

    @Override
    public JSONArray getMenuJsonArray(String elsAccount, String tenantId, Integer i18nLang) {
        // i18nLang is a boxed Integer passed through as is, so a null language reaches the remote
        // side unchanged.
        return accountDubboService.getMenuJsonArray(elsAccount, tenantId, i18nLang);
    }

    @Override
    public JustAuthConfigDTO getOneConfig(String commElsAccount, String type) {
        // The one method routed to the auth-config service rather than the account service.
        return justAuthConfigDubboService.getOneConfig(commElsAccount, type);
    }

    @Override
    public List<ElsTenantDTO> getTenantList(List<String> elsAccounts) {
        return accountDubboService.getTenantList(elsAccounts);
    }

    @Override
    public List<String> getAccountListByLeader(String elsAccount, String leaderAccount) {
        return accountDubboService.getAccountListByLeader(elsAccount, leaderAccount);
    }

    @Override
    public List<String> queryAllSubAccount(List<String> elsAccounts) {
        // Takes a list of tenant accounts and returns plain strings rather than account DTOs.
        return accountDubboService.queryAllSubAccount(elsAccounts);
    }

    @Override
    public List<SubAccountOrgDTO> getSubAccountOrgList(String elsAccount) {
        return accountDubboService.getSubAccountOrgList(elsAccount);
    }

    @Override
    public InterfaceAppDTO getApp(String appKey, String elsAccount) {
        return accountDubboService.getApp(appKey, elsAccount);
    }

    @Override
    public Boolean checkAppPermission(String appKey, String elsAccount, String interfaceCode) {
        // The boxed Boolean from the remote side is returned without conversion to a primitive.
        return accountDubboService.checkAppPermission(appKey, elsAccount, interfaceCode);
    }

    /**
     * 查询用户所属组织（调用方传 userId）
     */
    @Override
    public Map<String, String> getUserOrg(String userId) {
        return accountDubboService.getUserOrg(userId);
    }

    @Override
    public List<PermissionDTO> getPermissionByAccount(String userId, String tenantId) {
        // Keyed by user id and tenant id, unlike the elsAccount and subAccount keyed permission
        // set methods above.
        return accountDubboService.getPermissionByAccount(userId, tenantId);
    }
}
