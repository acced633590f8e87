package com.selbelor.rpc.service;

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
import com.selbelor.modules.enterprise.api.dto.ElsEnterpriseInfoDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Account, role, permission and tenant lookups. Several methods come in overloads keyed either by
 * account and sub-account or by user id; choose the one whose scope matches the caller.
 */
public interface InvokeAccountRpcService {
    /**
     * 获取第三方个人账号
     * @param elsAccount 租户消息
     * @param type 类型
     * @return 第三方账号
     */
    List<ThirdAccountDTO> getThirdAccount(String elsAccount,String type);

    /**
     * 获取个人账号集合
     * @param elsAccount 租户账号
     * @param userId 用户id
     * @return 个人设置账号
     */
    List<PersonalSettingDTO> getPersonalSetting(String elsAccount,String userId);

    /**
     * 子账号赛选
     * @return
     */
    ElsSubAccountDTO getAccount(String elsAccount,String account);

    /**
     * 根据主键id查询子账号信息
     * @param id
     * @return
     */
    ElsSubAccountDTO getAccountById(String id);

    /**
     * 根据主键ids查询子账号列表信息
     * @param ids
     * @return
     */
    List<ElsSubAccountDTO> getAccountById(List<String> ids);

    /**
     * 根据角色编码获取用户列表
     * @param elsAccount
     * @param roleCodes
     * @return
     */
    List<ElsSubAccountDTO> getAccountByRoles(String elsAccount, List<String> roleCodes);

    /**
     * 获取登录用户信息
     * @param account 登录账号(租户号_子账号)
     * @return 用户对象
     */
    LoginUserDTO getLoginUser(String account);

    /**
     * 获取用户角色
     * @param elsAccount 租户id
     * @param subAccount 子账号
     * @return 角色集合
     */
    Set<String> getUserRolesSet(String elsAccount, String subAccount);

    /**
     * 用户权限集合（用户按钮权限）
     * @param elsAccount 租户号
     * @param subAccount 子账号
     * @return 角色集合
     */
    Set<String> getUserPermissionsSet(String elsAccount, String subAccount);

    /**
     * 获取所有按钮权限
     * @return
     */
    Set<String> getAllOptPermission();

    /**
     * 获取用户组织单位和仓库（用户数据权限）
     * @param elsAccount 租户号
     * @param subAccount 子账号
     * @return 数据权限集合
     */
    List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount, String businessType);

    /**
     * Overload keyed by user id instead of account and sub-account.
     */
    List<PermissionDataDTO> getPermissionDataList(String userId, String businessType);

    /**
     * 获取用户敏感字段（用户敏感字段权限）
     * @param userId 用户id
     * @param businessType 业务类型
     * @return 敏感字段集合
     */
    List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId, String businessType);

    /**
     * Takes only the user id, with no business type to narrow the lookup.
     */
    List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId);

    /**
     * 获取子账号集合
     * @param elsAccount 账号下的租户信息
     * @param account 子账号集合
     * @return 子账号
     */
    List<ElsSubAccountDTO> getAccountList(String elsAccount, List<String> account);

    /**
     * 根据commElsAccount获取elsAccount
     * @param commElsAccount
     * @return
     */
    ElsEnterpriseInfoDTO getByElsAccount(String commElsAccount);

    /**
     * 根据平台类型查询平台配置信息
     * @param platformType 平台类型
     * @return
     */
    ThirdAuthDTO getThirdAuthByType(String commElsAccount,String platformType);

    /**
     * 获取菜单信息
     * @param elsAccount
     * @param tenantId
     * @param i18nLang
     * @return
     */
    JSONArray getMenuJsonArray(String elsAccount,String tenantId,Integer i18nLang);

    /**
     * 根据commElsAccount和type获取社交登陆集合
     * @param commElsAccount
     * @param type
     * @return
     */
    JustAuthConfigDTO getOneConfig(String commElsAccount, String type);

    /**
     * 获取租户列表集合
     *
     * @param elsAccounts 企业账号
     * @return
     */
    List<ElsTenantDTO> getTenantList(List<String> elsAccounts);

    /**
     * 根据采购商账户获取对应下级用户账号
     *
     * @param elsAccount 企业账号
     * @param leaderAccount  管理者
     * @return List<String> 员工账号集合
     */
    List<String> getAccountListByLeader(String elsAccount, String leaderAccount);


       /**
     * 根据企业elsAccount查询全部子账号，当细化权限，过滤非本部门的数据时使用
     * @param elsAccounts
     * @return
     */
    List<String> queryAllSubAccount(List<String> elsAccounts);

    /**
     * 查询子账号组织信息
     * @param elsAccount 子账号
     * @return 子账号组织
     */
    List<SubAccountOrgDTO> getSubAccountOrgList(String elsAccount);

    /**
     * Looks up the interface app by appKey within one elsAccount.
     */
    InterfaceAppDTO getApp(String appKey, String elsAccount);

    /**
     * Boxed Boolean, so the result may be null. Unboxing null throws NullPointerException, so
     * compare with Boolean.TRUE.equals.
     */
    Boolean checkAppPermission(String appKey, String elsAccount, String interfaceCode);

    /**
     * 通过用户id获取子账号对应的组织信息
     * @param userId  用户id
     * @return  组织编码和名称
     */
    Map<String, String> getUserOrg(String userId);

    /**
     * Keyed by userId and tenantId, not by elsAccount and subAccount like the permission-set methods
     * above.
     */
    List<PermissionDTO> getPermissionByAccount(String userId, String tenantId);
}
