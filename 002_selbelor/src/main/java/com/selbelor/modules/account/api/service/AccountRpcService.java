package com.selbelor.modules.account.api.service;

import com.alibaba.fastjson.JSONArray;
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
import com.selbelor.modules.enterprise.api.dto.ElsEnterpriseInfoDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 账号模块 Dubbo 服务：账号、角色、权限、租户查询。
 * 参数顺序以调用方为准（见 CoreInvokeAccountDubboServiceImpl）。
 */
public interface AccountRpcService {

    /** 根据 account_id 查询第三方账号 */
    List<ThirdAccountDTO> getThirdAccount(String accountId, String thirdType);

    /** 查询用户个人设置 */
    List<PersonalSettingDTO> getPersonalSetting(String elsAccount, String subAccount);

    /** 通过账号、子账号查询账号信息 */
    ElsSubAccountDTO getAccount(String elsAccount, String subAccount);

    /** 根据主键id查询子账号 */
    ElsSubAccountDTO getAccountById(String id);

    /** 根据主键ids查询子账号列表 */
    List<ElsSubAccountDTO> getAccountById(List<String> ids);

    /** 根据角色编码查询账号列表 */
    List<ElsSubAccountDTO> getAccountByRoles(String elsAccount, List<String> roleCodes);

    /** 查询租户下全部子账号 */
    List<ElsSubAccountDTO> getAllByAccount(String elsAccount);

    /**
     * 查询登录用户
     * @param account 登录账号，形如 elsAccount_subAccount
     */
    LoginUserDTO getLoginUser(String account);

    /** 查询用户角色 */
    Set<String> getUserRolesSet(String elsAccount, String subAccount);

    /** 查询用户按钮权限 */
    Set<String> getUserPermissionsSet(String elsAccount, String subAccount);

    /** 查询所有按钮权限 */
    Set<String> getAllOptPermission();

    /** 查询用户某业务类型的数据权限 */
    List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount, String businessType);

    /** 按用户id查询某业务类型的数据权限 */
    List<PermissionDataDTO> getPermissionDataList(String userId, String businessType);

    /** 按用户id查询某业务类型的敏感字段 */
    List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId, String businessType);

    /** 按用户id查询全部敏感字段 */
    List<PermissionSensitiveFieldDTO> getPermissionSensitiveFieldList(String userId);

    /** 查询子账号列表 */
    List<ElsSubAccountDTO> getAccountList(String elsAccount, List<String> subAccounts);

    /** 根据 commElsAccount 查询企业信息 */
    ElsEnterpriseInfoDTO getByElsAccount(String commElsAccount);

    /** 根据平台类型查询平台凭证 */
    ThirdAuthDTO getThirdAuthByType(String commElsAccount, String platformType);

    /** 查询菜单 */
    JSONArray getMenuJsonArray(String elsAccount, String tenantId, Integer i18nLang);

    /** 查询租户列表 */
    List<ElsTenantDTO> getTenantList(List<String> elsAccounts);

    /** 查询管理者及其下级的子账号 */
    List<String> getAccountListByLeader(String elsAccount, String leaderAccount);

    /** 查询企业全部子账号 */
    List<String> queryAllSubAccount(List<String> elsAccounts);

    /** 查询子账号组织 */
    List<SubAccountOrgDTO> getSubAccountOrgList(String elsAccount);

    /** 根据 appKey 查询接口应用 */
    InterfaceAppDTO getApp(String appKey, String elsAccount);

    /** 校验接口应用是否有某接口的权限 */
    Boolean checkAppPermission(String appKey, String elsAccount, String interfaceCode);

    /** 查询用户所属组织：权限字段 -> 组织编码 */
    Map<String, String> getUserOrg(String userId);

    /** 按用户id、租户id查询权限 */
    List<PermissionDTO> getPermissionByAccount(String userId, String tenantId);
}
